package com.installshield.event.ui;

import com.installshield.ui.controls.ISContainer;

/** Stand-in for the installer framework's context of a control event: the dialog's controls. */
public class ISControlContext extends ISDialogContext {

    public ISControlContext(ISDialogContext dialog) {
        super(dialog.getWizard(), dialog.getWizardUI(), dialog.getISFrame(), dialog.getISPanel());
    }

    public ISContainer getISContainer() {
        return getISPanel();
    }
}
