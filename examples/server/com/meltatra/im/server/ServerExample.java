/*
 * Runs a PasswordFileRealm and RosterManager against the config folder named by the first argument
 * and prints each result. It checks two sign-ins and an id search, then adds a user with a
 * password and a group, deletes another user and saves. A second realm built after saving shows
 * what was written; last, one user is subscribed to a room and a topic, and both lists are
 * printed.
 */
package com.meltatra.im.server;

import com.meltatra.im.net.Room;
import com.meltatra.im.net.Topic;
import com.meltatra.im.net.iIMPrincipal;
import com.meltatra.im.net.iIMUser;

/**
 * Plays the server session's part: java com.meltatra.im.server.ServerExample CONFIG_FOLDER
 */
public class ServerExample {

    public static void main(String[] args) throws Exception {
        // NMS.getConfigDir reads this property, so it is set before anything touches the config
        // folder.
        System.setProperty("iim.configdir", args[0]);
        PasswordFileRealm realm = new PasswordFileRealm();

        System.out.println("alice/wonder signs in: " + (realm._auth("alice", "wonder") != null));
        System.out.println("alice/wrong signs in: " + (realm._auth("alice", "wrong") != null));
        for (iIMPrincipal p : realm._search("", "A*", true, null).getPrincipals())
            System.out.println("search A*: " + p.getName() + " (" + p.getDisplayName() + ")");

        iIMUser dave = realm.addUser("dave", "Dave Grohl");
        realm.setPassword(dave, "drums");
        realm.addGroup("band", "The Band").addMember(dave);
        realm.deleteUser("carol");
        realm.saveOut();
        // Built after saveOut, so its answers reflect the saved files rather than the first
        // realm's memory.
        PasswordFileRealm reread = new PasswordFileRealm();
        System.out.println("after saving, dave/drums signs in: " + (reread._auth("dave", "drums") != null));
        System.out.println("after saving, carol is gone: " + (reread._auth("carol", "secret") == null));

        iIMUser alice = reread._getiIMUser("", "alice");
        RosterManager.addSubscription(new Room("lobby", "conference." + NMS.getName()), alice);
        RosterManager.addSubscription(new Topic("news", "news." + NMS.getName()), alice);
        for (Room r : RosterManager.getSubscribedRooms(alice))
            System.out.println("alice's room: " + r.getFQName());
        for (Topic t : RosterManager.getSubscribedTopics(alice))
            System.out.println("alice's topic: " + t.getFQName());
    }
}
