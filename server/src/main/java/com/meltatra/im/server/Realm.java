package com.meltatra.im.server;

import com.meltatra.im.net.iIMGroup;
import com.meltatra.im.net.iIMPrincipal;

/**
 * A user directory of the server.
 */
public abstract class Realm {

    /** Reloads the directory from its source; the subclass reads, this base has nothing to add. */
    public void resync() {
    }

    public abstract NMSGroup _getNMSGroup(iIMPrincipal principal, iIMGroup g) throws RealmException;

    /** The group with that uid; an unknown uid raises the subclass's "does not exist" error. */
    public NMSGroup getGroup(iIMPrincipal principal, String uid) throws RealmException {
        return _getNMSGroup(principal, new iIMGroup(uid, NMS.getName(), uid));
    }
}
