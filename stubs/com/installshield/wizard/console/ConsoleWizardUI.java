package com.installshield.wizard.console;

import com.installshield.event.ISQueryContext;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.util.TTYDisplay;
import com.installshield.util.UserInputRequest;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardUI;

/**
 * Stand-in for the installer framework's console wizard user interface: fires a panel's
 * consoleInteraction event, then asks for Next (unless hidden), Previous or Cancel.
 */
public class ConsoleWizardUI extends WizardUI {

    private final TTYDisplay tty;
    private boolean previous;
    private boolean nextShown;

    public ConsoleWizardUI(Wizard wizard, TTYDisplay tty) {
        super(wizard);
        this.tty = tty;
    }

    public TTYDisplay getTTY() {
        return tty;
    }

    public void doPrevious() {
        previous = true;
    }

    public void showNext(boolean show) {
        nextShown = show;
    }

    /** Runs the panel of the bean: NEXT, PREVIOUS or CANCEL. */
    public int run(Object handler, String bean) {
        previous = false;
        nextShown = true;
        try {
            Wizard.fire(handler, "queryEnter" + bean, new ISQueryContext());
            Wizard.fire(handler, "consoleInteraction" + bean, new ISDialogContext(wizard, this, null, null));
            while (!wizard.isExited() && !previous) {
                String answer = tty.prompt(nextShown ? "Press 1 for Next, 2 for Previous, 3 to Cancel: "
                        : "Press 2 for Previous, 3 to Cancel: ").trim();
                if (answer.equals("1") && nextShown) {
                    return NEXT;
                } else if (answer.equals("2")) {
                    return PREVIOUS;
                } else if (answer.equals("3")) {
                    return CANCEL;
                }
            }
        } catch (IllegalStateException endOfInput) {
            return CANCEL;
        }
        return wizard.isExited() ? CANCEL : PREVIOUS;
    }

    public UserInputRequest userInputRequested(UserInputRequest request) {
        tty.printLine(request.getTitle());
        tty.printLine(request.getMessage());
        Object[] options = request.getOptions();
        for (int i = 0; i < options.length; i++) {
            tty.printLine("  " + (i + 1) + ". " + options[i]);
        }
        request.setResponse(request.getDefaultOption());
        String answer = tty.prompt("").trim();
        for (int i = 0; i < options.length; i++) {
            if (answer.equals(String.valueOf(i + 1))) {
                request.setResponse(options[i]);
            }
        }
        return request;
    }

    public void displayUserMessage(String title, String message, int severity) {
        tty.printLine(title + message);
    }
}
