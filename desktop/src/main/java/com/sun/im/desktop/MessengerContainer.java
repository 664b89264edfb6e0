package com.sun.im.desktop;

import java.awt.Component;

/**
 * The part of the client that hosts a messenger bean.
 */
public interface MessengerContainer {

    MessengerAppContext getAppContext();

    Component getComponent();

    void outputError(String errorMessage);

    void setServerArchive(boolean enabled);
}
