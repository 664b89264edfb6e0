package com.sun.im.desktop;

/**
 * Told of each message that the user sends.
 */
public interface MessengerMessageListener {

    /**
     * @param recipient the user or room the message goes to.
     * @param message   the text sent.
     */
    void messageSent(String recipient, String message);
}
