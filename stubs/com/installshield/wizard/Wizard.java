package com.installshield.wizard;

import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.wizard.service.WizardServices;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for the installer framework's wizard: its services, its bean tree and the end of a run
 * with a status. Panel events go to a handler by method name.
 */
public class Wizard {

    private final WizardServices services;
    private final WizardTree tree = new WizardTree();
    private boolean exited;
    private int exitCode;

    public Wizard(WizardServices services) {
        this.services = services;
    }

    public WizardServices getServices() {
        return services;
    }

    public WizardTree getWizardTree() {
        return tree;
    }

    /** Adds a bean to this wizard under the id. */
    public void add(String beanId, WizardBean bean) {
        bean.setBeanId(beanId);
        bean.setWizard(this);
        tree.add(bean);
    }

    /** Ends this wizard run with the status; the JVM goes on. */
    public void exit(int code) {
        exited = true;
        exitCode = code;
    }

    public boolean isExited() {
        return exited;
    }

    public int getExitCode() {
        return exitCode;
    }

    public ArchiveIndexAccessor getArchiveIndexAccessor() throws IOException {
        return services.getArchiveIndexAccessor();
    }

    /** Calls the handler's method of that name with the context, if it has one; true if it did. */
    public static boolean fire(Object handler, String method, Object context) {
        for (Method m : handler.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == 1
                    && m.getParameterTypes()[0].isInstance(context)) {
                try {
                    m.invoke(handler, context);
                    return true;
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) {
                        throw (RuntimeException) e.getCause();
                    }
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return false;
    }
}
