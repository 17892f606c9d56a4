package com.installshield.wizard.swing;

import com.installshield.event.ISQueryContext;
import com.installshield.event.ui.ISControlContext;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.event.ui.ISDialogQueryContext;
import com.installshield.ui.controls.ISButton;
import com.installshield.ui.controls.ISFrame;
import com.installshield.ui.controls.ISPanel;
import com.installshield.ui.controls.ISRadioButton;
import com.installshield.util.UserInputRequest;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.service.ISDatabase;
import com.installshield.wizard.service.ServiceException;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Stand-in for the installer framework's Swing wizard user interface: one frame that shows a
 * dialog panel at a time and fires the panel's events at its handler by name.
 */
public class SwingWizardUI extends WizardUI {

    private final ISFrame frame = new ISFrame("Installer");
    private final BlockingQueue<Integer> navigation = new LinkedBlockingQueue<>();

    public SwingWizardUI(Wizard wizard) {
        super(wizard);
        frame.getButton("next").addActionListener(e -> navigation.add(NEXT));
        frame.getButton("previous").addActionListener(e -> navigation.add(PREVIOUS));
        frame.getButton("cancel").addActionListener(e -> navigation.add(CANCEL));
    }

    public JFrame getFrame() {
        return frame;
    }

    public int getWidth() {
        return frame.getWidth();
    }

    public int getHeight() {
        return frame.getHeight();
    }

    public Font getDefaultFont() {
        return UIManager.getFont("Label.font");
    }

    /**
     * Puts the dialog's panel into the frame and fires queryEnter&lt;bean&gt;,
     * initializeUI&lt;dialog&gt; and entered&lt;bean&gt;. Buttons fire buttonClicked&lt;name&gt;;
     * a radio button sets its variable to "true" and fires checked&lt;name&gt;, the other
     * button of the panel is set to "false" and gets unchecked&lt;name&gt;.
     */
    public ISDialogContext open(Object handler, String bean, String dialog) throws IOException {
        ISPanel panel = new ISPanel(handler.getClass(), dialog);
        ISDialogContext context = new ISDialogContext(wizard, this, frame, panel);
        ISDatabase database = wizard.getServices().getISDatabase();
        ButtonGroup group = new ButtonGroup();
        for (Component control : panel.getControls().values()) {
            String name = control.getName();
            if (control instanceof ISButton) {
                ((ISButton) control).addActionListener(
                        e -> Wizard.fire(handler, "buttonClicked" + name, new ISControlContext(context)));
            } else if (control instanceof ISRadioButton) {
                ISRadioButton radio = (ISRadioButton) control;
                group.add(radio);
                radio.setSelected(value(database, name).equalsIgnoreCase("true"));
                radio.addItemListener(e -> {
                    boolean checked = e.getStateChange() == ItemEvent.SELECTED;
                    try {
                        database.setVariableValue(name, String.valueOf(checked));
                    } catch (ServiceException ex) {
                        wizard.getServices().logEvent(this, "err", ex);
                    }
                    Wizard.fire(handler, (checked ? "checked" : "unchecked") + name, new ISControlContext(context));
                });
            }
        }
        frame.getButton("next").setEnabled(true);
        frame.setPanel(panel);
        navigation.clear();
        Wizard.fire(handler, "queryEnter" + bean, new ISQueryContext());
        Wizard.fire(handler, "initializeUI" + dialog, context);
        Wizard.fire(handler, "entered" + bean, context);
        return context;
    }

    /** Next on the open dialog: fires queryExit&lt;dialog&gt;; true when the dialog may be left. */
    public boolean next(Object handler, String dialog, ISDialogContext context) {
        ISDialogQueryContext query = new ISDialogQueryContext(context);
        Wizard.fire(handler, "queryExit" + dialog, query);
        return query.getReturnValue() && !wizard.isExited();
    }

    /** Shows the dialog and waits until it is left: NEXT, PREVIOUS or CANCEL. */
    public int run(Object handler, String bean, String dialog) throws IOException, InterruptedException {
        ISDialogContext context = open(handler, bean, dialog);
        frame.setVisible(true);
        while (true) {
            int pressed = navigation.take();
            if (pressed != NEXT || next(handler, dialog, context)) {
                return wizard.isExited() ? CANCEL : pressed;
            }
            if (wizard.isExited()) {
                return CANCEL;
            }
        }
    }

    public UserInputRequest userInputRequested(UserInputRequest request) {
        int chosen = JOptionPane.showOptionDialog(frame, request.getMessage(), request.getTitle(),
                JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, request.getOptions(),
                request.getDefaultOption());
        request.setResponse(chosen < 0 ? request.getDefaultOption() : request.getOptions()[chosen]);
        return request;
    }

    public void displayUserMessage(String title, String message, int severity) {
        wizard.getServices().logEvent(this, "msg", title + message);
        JOptionPane.showMessageDialog(frame, message, title,
                severity > 0 ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
    }

    private static String value(ISDatabase database, String name) {
        try {
            return database.getVariableValue(name);
        } catch (ServiceException e) {
            return "";
        }
    }
}
