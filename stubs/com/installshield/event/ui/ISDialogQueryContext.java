package com.installshield.event.ui;

/** Stand-in for the installer framework's context of a dialog query; false keeps the dialog open. */
public class ISDialogQueryContext extends ISDialogContext {

    private boolean returnValue = true;

    public ISDialogQueryContext(ISDialogContext dialog) {
        super(dialog.getWizard(), dialog.getWizardUI(), dialog.getISFrame(), dialog.getISPanel());
    }

    public boolean getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(boolean returnValue) {
        this.returnValue = returnValue;
    }
}
