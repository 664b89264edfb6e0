/*
 * Pairs a group principal with its member users, matching members by name without regard to case.
 * addMember skips a user whose name is already present, so each name appears once, and
 * removeMember drops the entry found by the same match.
 */
package com.meltatra.im.server;

import com.meltatra.im.net.iIMGroup;
import com.meltatra.im.net.iIMUser;

import java.util.Vector;

/**
 * A directory group with its members.
 */
public class NMSGroup {

    private final iIMGroup group;
    /**
     * Kept in insertion order.
     */
    private final Vector<iIMUser> members = new Vector<iIMUser>();

    public NMSGroup(iIMGroup group) {
        this.group = group;
    }

    public iIMGroup getiIMGroup() {
        return group;
    }

    public void addMember(iIMUser u) {
        if (!hasMember(u))
            members.add(u);
    }

    public boolean hasMember(iIMUser u) {
        return indexOf(u.getName()) != -1;
    }

    /** Removes the member whose name (any case) is uid. */
    public void removeMember(String uid) {
        int i = indexOf(uid);
        if (i != -1)
            members.remove(i);
    }

    /**
     * Linear scan returning the first index whose name matches ignoring case, or -1; members
     * [alice] and name "ALICE" give 0.
     */
    private int indexOf(String name) {
        for (int i = 0; i < members.size(); i++)
            if (members.get(i).getName().equalsIgnoreCase(name))
                return i;
        return -1;
    }
}
