package com.sun.im.desktop;

import javax.swing.Icon;

/**
 * A messenger bean: the client makes it from its class name and gives it a button.
 */
public interface MessengerBeanFactory {

    /** The bean's listener for that container, or null for no button. */
    MessengerEventListener getEventListener(MessengerContainer container);

    String getText();

    Icon getIcon();

    String getToolTip();
}
