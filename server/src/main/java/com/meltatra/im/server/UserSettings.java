/*
 * Stores each user's rosters as XML files under the users folder of the config folder, with one
 * file per user and kind (roster, conference or news). A read returns null when no file exists,
 * and otherwise parses the file into a RosterDocument. A write creates the folder if needed and
 * replaces the file with the roster's toString text. One shared instance serves all callers.
 */
package com.meltatra.im.server;

import com.meltatra.im.net.iIMUser;
import com.sun.im.xmpp.RosterDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

/**
 * Each user's rosters, kept as XML files users/UID.KIND.xml under the config folder.
 */
public class UserSettings {

    private static final UserSettings userSettings = new UserSettings();

    public static UserSettings get() {
        return userSettings;
    }

    public RosterDocument getRoster(iIMUser u) throws Exception {
        return read(u, "roster");
    }

    public RosterDocument getConferenceRoster(iIMUser u) throws Exception {
        return read(u, "conference");
    }

    public RosterDocument getNewsRoster(iIMUser u) throws Exception {
        return read(u, "news");
    }

    public void saveConferenceRoster(iIMUser u, RosterDocument roster) throws IOException {
        write(u, "conference", roster);
    }

    public void saveNewsRoster(iIMUser u, RosterDocument roster) throws IOException {
        write(u, "news", roster);
    }

    private static File file(iIMUser u, String kind) {
        return new File(new File(NMS.getConfigDir(), "users"), u.getUID() + "." + kind + ".xml");
    }

    /** The saved roster, null when none was saved. */
    private static RosterDocument read(iIMUser u, String kind) throws Exception {
        File f = file(u, kind);
        if (!f.isFile())
            return null;
        // try-with-resources closes the stream even when parsing throws.
        try (InputStream in = new FileInputStream(f)) {
            return new RosterDocument(in);
        }
    }

    private static void write(iIMUser u, String kind, RosterDocument roster) throws IOException {
        File f = file(u, kind);
        // Creates the users folder on the first save; opening the writer needs it to exist.
        f.getParentFile().mkdirs();
        try (Writer out = new FileWriter(f)) {
            // Replaces the whole file with the roster's XML, the form that the stream constructor
            // reads back.
            out.write(roster.toString());
        }
    }
}
