package com.meltatra.im.net;

public class iIMUser extends iIMPrincipal {

    public iIMUser(String name, String server, String displayName) {
        super(name, server, displayName);
    }

    /** The directory passes no attributes (null); nothing reads them. */
    public iIMUser(String name, String server, String displayName, Object attributes) {
        this(name, server, displayName);
    }
}
