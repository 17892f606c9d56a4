package com.installshield.wizard;

import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the installer framework's wizard bean: an id in the wizard, the wizard's services,
 * its archive and its log, an active flag and named values.
 */
public class WizardBean {

    private String beanId;
    private Wizard wizard;
    private boolean active = true;
    private final Map<String, Object> values = new HashMap<>();

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    public void setWizard(Wizard wizard) {
        this.wizard = wizard;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setValue(String name, Object value) {
        values.put(name, value);
    }

    public void build(WizardBuilderSupport support) {
    }

    public WizardServices getServices() {
        return wizard.getServices();
    }

    public Object getService(String name) throws ServiceException {
        return getServices().getService(name);
    }

    public void logEvent(Object source, String type, Object message) {
        getServices().logEvent(source, type, message);
    }

    public String resolveString(String value) {
        return getServices().resolveString(value);
    }

    public URL getApplicationResource(String name) throws IOException {
        return getServices().getApplicationResource(name);
    }

    public URL getExternalResource(int index) throws IOException {
        return getServices().getExternalResource(index);
    }

    public URL getResource(String name) throws IOException {
        return getServices().getResource(name);
    }

    public ArchiveIndexAccessor getArchiveIndexAccessor() throws IOException, ServiceException {
        return getServices().getArchiveIndexAccessor();
    }
}
