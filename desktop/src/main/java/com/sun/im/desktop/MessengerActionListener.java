package com.sun.im.desktop;

import java.awt.event.ActionListener;

/**
 * A bean listener that the client puts behind a push button.
 */
public abstract class MessengerActionListener
extends MessengerEventListener
implements ActionListener {
}
