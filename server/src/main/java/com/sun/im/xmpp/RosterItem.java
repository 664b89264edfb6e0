package com.sun.im.xmpp;

/**
 * One entry of a roster: a jid with its name and group (either may be null).
 */
public class RosterItem {

    private final String jid;
    private final String name;
    private final String group;

    public RosterItem(String jid, String name, String group) {
        this.jid = jid;
        this.name = name;
        this.group = group;
    }

    public String getJID() {
        return jid;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }
}
