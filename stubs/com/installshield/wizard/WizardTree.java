package com.installshield.wizard;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the installer framework's wizard tree: the wizard's beans by id. */
public class WizardTree {

    private final Map<String, WizardBean> beans = new LinkedHashMap<>();

    public void add(WizardBean bean) {
        beans.put(bean.getBeanId(), bean);
    }

    public WizardBean findWizardBean(String beanId) {
        return beans.get(beanId);
    }
}
