/*
 * Checked error raised by realm lookups, for example an unknown group uid.
 */
package com.meltatra.im.server;

public class RealmException extends Exception {

    public RealmException(String message) {
        super(message);
    }
}
