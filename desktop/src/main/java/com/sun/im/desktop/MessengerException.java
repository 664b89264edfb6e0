package com.sun.im.desktop;

/**
 * Checked, so callers of the forwarding methods in MessengerAppContext must catch or declare it.
 */
public class MessengerException extends Exception {

    /**
     * Constructs a new <code>MessengerException</code> without detail 
     * message.
     */
    public MessengerException() {
	super();
    }

    /**
     * Constructs a new <code>MessengerException</code> with specified detail 
     * message. 
     *
     * @param str the detail message.
     */
    public MessengerException(String str) {
	super(str);
    }
}
