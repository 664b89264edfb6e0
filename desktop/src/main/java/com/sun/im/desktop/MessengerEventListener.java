package com.sun.im.desktop;

/**
 * Base of the listeners that a messenger bean hands to the client.
 */
public abstract class MessengerEventListener {
}
