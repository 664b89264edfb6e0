/*
 * Tests PasswordFileRealm on a users.cfg and a groups.cfg written into a fresh temporary config
 * folder before each test. The data shows the file layouts the tests rely on: a user line is
 * id:password:display name:comma-separated groups, and a group line is id:display name. The cases
 * cover sign-in, lookups in any case, wildcard search by id or display name, resync after the file
 * changes, the error for a short line, and changes saved and read back by a new realm.
 */
package com.meltatra.im.server;

import static org.junit.Assert.*;

import com.meltatra.im.net.iIMPrincipal;
import com.meltatra.im.net.iIMUser;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PasswordFileRealmTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void writeConfig() throws Exception {
        // Points iim.configdir, read by NMS.getConfigDir, at this test's folder so each test
        // starts from these two files.
        System.setProperty("iim.configdir", dir.getRoot().getPath());
        write("groups.cfg", "staff:All Staff\nsales:Sales Team\n");
        write("users.cfg", "alice:wonder:Alice Liddell:staff,sales\nbob:builder:Bob Builder:staff\n");
    }

    private File write(String name, String text) throws Exception {
        File f = new File(dir.getRoot(), name);
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    /**
     * Collects names into a sorted set, so the checks do not depend on the order of the search
     * results.
     */
    private static TreeSet<String> names(iIMPrincipal[] found) {
        TreeSet<String> s = new TreeSet<String>();
        for (iIMPrincipal p : found)
            s.add(p.getName());
        return s;
    }

    @Test
    public void signInNeedsTheRightPasswordOfAKnownUser() throws Exception {
        PasswordFileRealm realm = new PasswordFileRealm();
        // The id matches in any case but the password must match exactly; a wrong password and an
        // unknown id both give null, not an exception.
        assertEquals("Alice Liddell", realm._auth("ALICE", "wonder").getDisplayName());
        assertNull(realm._auth("alice", "Wonder"));
        assertNull(realm._auth("zed", "wonder"));
    }

    @Test
    public void looksUpUsersAndGroupsInAnyCase() throws Exception {
        PasswordFileRealm realm = new PasswordFileRealm();
        // The stored name joined with the default domain, even though the lookup used upper case.
        assertEquals("bob@localhost", realm._getiIMUser("", "BOB").getUID());
        assertEquals("Sales Team", realm._getiIMGroup((iIMPrincipal) null, "Sales").getDisplayName());
        assertTrue(realm.getGroup(null, "STAFF").hasMember(realm._getiIMUser("", "bob")));
        try {
            // Realm.getGroup wraps the uid in a group and passes it on, and an unknown id must
            // raise RealmException with this message.
            realm.getGroup(null, "nobody");
            fail();
        } catch (RealmException e) {
            assertEquals("group nobody does not exist", e.getMessage());
        }
    }

    @Test
    public void searchesByIdAndByDisplayName() throws Exception {
        PasswordFileRealm realm = new PasswordFileRealm();
        // With true, a* matches ids (alice but not bob); with false, patterns match display names,
        // and all* finding the staff group shows that groups are searched too.
        assertEquals(new TreeSet<String>(Arrays.asList("alice")), names(realm._search("", "a*", true, null).getPrincipals()));
        assertEquals(new TreeSet<String>(Arrays.asList("bob")), names(realm._search("", "*builder", false, null).getPrincipals()));
        assertEquals(new TreeSet<String>(Arrays.asList("staff")), names(realm._search("", "all*", false, null).getPrincipals()));
    }

    @Test
    public void resyncReadsTheChangedFile() throws Exception {
        PasswordFileRealm realm = new PasswordFileRealm();
        // The new file lacks display names; its modification time is set 5 seconds ahead so that
        // it differs from the first file's. After resync the old user alice must still sign in.
        write("users.cfg", "carol:secret\n").setLastModified(System.currentTimeMillis() + 5000);
        realm.resync();
        assertNotNull(realm._auth("alice", "wonder"));
        // A well-formed replacement: after resync carol signs in, and alice, who is absent from
        // the new file, no longer does.
        File users = write("users.cfg", "carol:secret:Carol Danvers:sales\n");
        users.setLastModified(System.currentTimeMillis() + 5000);
        realm.resync();
        assertNotNull(realm._auth("carol", "secret"));
        assertNull(realm._auth("alice", "wonder"));
    }

    @Test
    public void malformedLineRaisesTheBundleText() throws Exception {
        // A line with only an id and a password must make the constructor fail, with a message
        // that quotes the line.
        write("users.cfg", "alice:wonder\n");
        try {
            new PasswordFileRealm();
            fail();
        } catch (RealmException e) {
            assertEquals("bad user format, display name missing at: alice:wonder", e.getMessage());
        }
    }

    @Test
    public void administrationIsSavedAndReadBack() throws Exception {
        PasswordFileRealm realm = new PasswordFileRealm();
        iIMUser dave = realm.addUser("dave", "Dave Grohl");
        realm.setPassword(dave, "drums");
        realm.addUser("erin", "Erin Hannon");
        realm.addGroup("band", "The Band").addMember(dave);
        // Deletions take effect at once, before saveOut is called.
        realm.deleteUser("bob");
        realm.deleteGroup("sales");
        assertNull(realm._auth("bob", "builder"));
        realm.saveOut();

        // A new realm reading the saved files. Membership is checked with the first realm's dave
        // object, which matches because NMSGroup compares names.
        PasswordFileRealm reread = new PasswordFileRealm();
        assertEquals(new TreeSet<String>(Arrays.asList("alice", "dave", "erin")), names(reread.getUsers()));
        assertEquals(new TreeSet<String>(Arrays.asList("band", "staff")), names(reread._getiIMGroups()));
        assertNotNull(reread._auth("dave", "drums"));
        assertNull(reread._auth("bob", "builder"));
        assertTrue(reread.getGroup(null, "band").hasMember(dave));
        // Dave was added only to band, so staff must not list him.
        assertFalse(reread.getGroup(null, "staff").hasMember(dave));
    }
}
