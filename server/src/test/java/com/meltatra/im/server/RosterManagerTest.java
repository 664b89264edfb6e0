/*
 * Tests RosterManager subscriptions in a temporary config folder that holds the lobby room and the
 * news and sport topics as empty files under rooms and topics, the layout that RoomStorage and
 * Storage look for. The cases cover adding and removing subscriptions, refusing a room that has no
 * storage, and moving old topic.sub properties into the news roster. Each test starts from an
 * empty folder, so no roster carries over from another test.
 */
package com.meltatra.im.server;

import static org.junit.Assert.*;

import com.meltatra.im.net.Room;
import com.meltatra.im.net.Topic;
import com.meltatra.im.net.iIMUser;

import java.io.File;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RosterManagerTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final iIMUser alice = new iIMUser("alice", "localhost", "Alice");
    private final Room lobby = new Room("lobby", "conference.localhost");
    private final Topic news = new Topic("news", "news.localhost");

    @Before
    public void storeRoomAndTopics() throws Exception {
        // Keeps storage lookups and the saved roster files inside this test's folder.
        System.setProperty("iim.configdir", dir.getRoot().getPath());
        dir.newFolder("rooms");
        dir.newFolder("topics");
        // Each file is named with the full jid that Storage.split looks for; its content is never
        // read.
        dir.newFile("rooms/lobby@conference.localhost");
        dir.newFile("topics/news@news.localhost");
        dir.newFile("topics/sport@news.localhost");
    }

    @Test
    public void subscriptionsAreStoredAndListed() throws Exception {
        RosterManager.addSubscription(lobby, alice);
        RosterManager.addSubscription(news, alice);
        RosterManager.addSubscription(new Topic("sport", "news.localhost"), alice);
        // With sport added, removing news leaves one topic; the news roster file still exists, now
        // holding sport.
        RosterManager.removeSubscription(news, alice);

        assertTrue(new File(dir.getRoot(), "users/alice@localhost.news.xml").isFile());
        Room[] rooms = RosterManager.getSubscribedRooms(alice);
        assertEquals(1, rooms.length);
        assertEquals("lobby@conference.localhost", rooms[0].getFQName());
        Topic[] topics = RosterManager.getSubscribedTopics(alice);
        assertEquals(1, topics.length);
        assertEquals("sport", topics[0].getName());
    }

    @Test
    public void subscribingToAnUnstoredRoomIsRefused() throws Exception {
        try {
            RosterManager.addSubscription(new Room("attic", "conference.localhost"), alice);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("attic@conference.localhost"));
        }
        // The refused add saved nothing, and the test expects null rather than an empty array for
        // a user with no rooms.
        assertNull(RosterManager.getSubscribedRooms(alice));
    }

    @Test
    public void migrateMovesTopicPropertiesIntoTheNewsRoster() {
        Properties props = new Properties();
        // A topic.sub.N property holds a topic jid. The test expects migrate to drop it, keep the
        // other properties, set version 1.1 and subscribe the user to that topic.
        props.setProperty("topic.sub.1", "news@news.localhost");
        props.setProperty("color", "blue");
        Properties migrated = RosterManager.migrate(alice, props);

        assertEquals("1.1", migrated.getProperty("version"));
        assertNull(migrated.getProperty("topic.sub.1"));
        assertEquals("blue", migrated.getProperty("color"));
        assertEquals("news", RosterManager.getSubscribedTopics(alice)[0].getName());
    }
}
