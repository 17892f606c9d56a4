package com.installshield.product;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the installer framework's product tree: the product's beans by id under a root
 * bean that holds the product key and the install location.
 */
public class ProductTree {

    /** Every bean is removed on uninstall in this stand-in. */
    public static final int REMOVE_ALWAYS = 0;

    private final Map<String, Object> beans = new LinkedHashMap<>();
    private String root;

    public void setRoot(String beanId, SoftwareObject bean) {
        root = beanId;
        beans.put(beanId, bean);
    }

    public void add(String beanId, Object bean) {
        beans.put(beanId, bean);
    }

    public String getRoot() {
        return root;
    }

    public Object getBean(String beanId) {
        return beans.get(beanId);
    }

    public String getInstallLocation(Object bean) {
        return ((SoftwareObject) beans.get(root)).getInstallLocation();
    }

    public int getRemoveOption(Object bean) {
        return REMOVE_ALWAYS;
    }
}
