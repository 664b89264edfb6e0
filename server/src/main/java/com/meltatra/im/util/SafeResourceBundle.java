package com.meltatra.im.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A resource bundle that never throws: a missing bundle or key gives the key itself.
 */
public class SafeResourceBundle {

    private ResourceBundle bundle;

    public SafeResourceBundle(String name) {
        try {
            bundle = ResourceBundle.getBundle(name);
        } catch (MissingResourceException e) {
            bundle = null;
        }
    }

    public String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (RuntimeException e) {
            return key;
        }
    }
}
