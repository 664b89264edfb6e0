package com.sun.im.desktop;

import static org.junit.Assert.assertEquals;

import com.sun.im.desktop.util.MNamingContext;

import org.junit.Test;

public class MessengerAppContextTest {

    @Test
    public void displayNameComesFromTheRegisteredContext() {
        // The anonymous context answers every property key with "property " plus the key, and
        // every display name with one fixed string.
        MNamingContext.bind(MNamingContext.NAME_APPCONTEXT, new MessengerAppContext() {
            public String getProperty(String key) {
                return "property " + key;
            }

            public String getDisplayName(String usr) {
                return "Bob Builder";
            }
        });
        MessengerAppContext.getAppContext();
        assertEquals("Bob Builder", new MessengerAppContext().getDisplayName("bob"));
    }
}
