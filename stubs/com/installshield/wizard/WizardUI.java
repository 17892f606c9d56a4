package com.installshield.wizard;

import com.installshield.util.UserInputRequest;

/** Stand-in for the installer framework's wizard user interface, Swing or console. */
public abstract class WizardUI {

    public static final int NEXT = 1;
    public static final int PREVIOUS = 2;
    public static final int CANCEL = 3;

    protected final Wizard wizard;

    protected WizardUI(Wizard wizard) {
        this.wizard = wizard;
    }

    /** Asks the user and returns the request with the chosen option as its response. */
    public abstract UserInputRequest userInputRequested(UserInputRequest request);

    public abstract void displayUserMessage(String title, String message, int severity);
}
