package com.installshield.event.ui;

import com.installshield.ui.controls.ISFrame;
import com.installshield.ui.controls.ISPanel;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;

/**
 * Stand-in for the installer framework's context of a dialog event: the wizard, its user
 * interface, and on Swing the frame and the panel of the dialog.
 */
public class ISDialogContext {

    private final Wizard wizard;
    private final WizardUI ui;
    private final ISFrame frame;
    private final ISPanel panel;

    public ISDialogContext(Wizard wizard, WizardUI ui, ISFrame frame, ISPanel panel) {
        this.wizard = wizard;
        this.ui = ui;
        this.frame = frame;
        this.panel = panel;
    }

    public Wizard getWizard() {
        return wizard;
    }

    public WizardUI getWizardUI() {
        return ui;
    }

    public ISFrame getISFrame() {
        return frame;
    }

    public ISPanel getISPanel() {
        return panel;
    }

    public WizardServices getServices() {
        return wizard.getServices();
    }

    public Object getService(String name) throws ServiceException {
        return getServices().getService(name);
    }

    public FileService getFileService() throws ServiceException {
        return (FileService) getService(FileService.NAME);
    }

    public String resolveString(String value) {
        return getServices().resolveString(value);
    }
}
