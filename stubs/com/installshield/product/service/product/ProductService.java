package com.installshield.product.service.product;

import com.installshield.product.ProductTree;
import com.installshield.wizard.service.ServiceException;

import java.lang.reflect.Method;

/**
 * Stand-in for the installer framework's product service: bean properties of the product tree,
 * read and written through the beans' getters and setters.
 */
public class ProductService {

    private final ProductTree tree;

    public ProductService(ProductTree tree) {
        this.tree = tree;
    }

    public String getProductTreeRoot(String product) throws ServiceException {
        if (tree.getRoot() == null) {
            throw new ServiceException("The product tree has no root");
        }
        return tree.getRoot();
    }

    public Object getProductBeanProperty(String product, String beanId, String property)
            throws ServiceException {
        Object bean = bean(beanId);
        try {
            return bean.getClass().getMethod("get" + capitalized(property)).invoke(bean);
        } catch (ReflectiveOperationException e) {
            throw new ServiceException("No property " + property + " of bean " + beanId);
        }
    }

    public void setProductBeanProperty(String product, String beanId, String property, Object value)
            throws ServiceException {
        Object bean = bean(beanId);
        for (Method method : bean.getClass().getMethods()) {
            if (method.getName().equals("set" + capitalized(property)) && method.getParameterCount() == 1) {
                try {
                    method.invoke(bean, value);
                    return;
                } catch (ReflectiveOperationException | IllegalArgumentException e) {
                    throw new ServiceException("Cannot set " + property + " of bean " + beanId + ": " + e);
                }
            }
        }
        throw new ServiceException("No property " + property + " of bean " + beanId);
    }

    private Object bean(String beanId) throws ServiceException {
        Object bean = tree.getBean(beanId);
        if (bean == null) {
            throw new ServiceException("No bean " + beanId + " in the product tree");
        }
        return bean;
    }

    private static String capitalized(String property) {
        return Character.toUpperCase(property.charAt(0)) + property.substring(1);
    }
}
