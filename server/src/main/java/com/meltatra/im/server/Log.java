/*
 * One shared logger that writes each message to standard error behind a level word, so info("up")
 * prints "INFO up".
 */
package com.meltatra.im.server;

/**
 * The server log, written to standard error.
 */
public class Log {

    public static final Log out = new Log();

    public void debug(String msg) {
        System.err.println("DEBUG " + msg);
    }

    public void info(String msg) {
        System.err.println("INFO " + msg);
    }

    public void error(String msg) {
        System.err.println("ERROR " + msg);
    }

    /**
     * Uses Throwable.printStackTrace, which also writes to standard error.
     */
    public void printStackTrace(Throwable t) {
        t.printStackTrace();
    }
}
