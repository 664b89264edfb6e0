/*
 * A directory group; its uid is name@server, as for any principal.
 */
package com.meltatra.im.net;

public class iIMGroup extends iIMPrincipal {

    public iIMGroup(String name, String server, String displayName) {
        super(name, server, displayName);
    }
}
