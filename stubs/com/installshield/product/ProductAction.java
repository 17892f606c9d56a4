package com.installshield.product;

import com.installshield.wizard.WizardBean;

/**
 * Stand-in for the installer framework's product action: a bean of the product tree that the
 * host builds, installs, replaces and uninstalls.
 */
public class ProductAction extends WizardBean {

    public void build(ProductBuilderSupport support) {
    }

    public ProductTree getProductTree() {
        return getServices().getProductTree();
    }
}
