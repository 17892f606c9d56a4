package com.installshield.product;

import com.installshield.wizard.WizardBean;

/**
 * Stand-in for the installer framework's product action: a bean of the product tree that the
 * host builds, installs, replaces and uninstalls.
 */
public class ProductAction extends WizardBean {

    public void build(ProductBuilderSupport support) {
    }

    public void install(ProductActionSupport support) throws ProductException {
    }

    public void uninstall(ProductActionSupport support) throws ProductException {
    }

    public void replace(ProductAction previous, ProductActionSupport support) throws ProductException {
    }

    public RequiredBytesTable getRequiredBytes(ProductActionSupport support) throws ProductException {
        return new RequiredBytesTable();
    }

    public ProductTree getProductTree() {
        return getServices().getProductTree();
    }
}
