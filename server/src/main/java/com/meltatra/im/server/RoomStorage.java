package com.meltatra.im.server;

import com.meltatra.im.net.Room;

/**
 * A stored conference room: the file rooms/JID under the config folder.
 */
public class RoomStorage {

    private final Room room;

    private RoomStorage(Room room) {
        this.room = room;
    }

    /** The stored room with that jid (name@server), null when it has no storage. */
    public static RoomStorage get(String jid) {
        String[] nameServer = Storage.split(jid, "rooms");
        return nameServer == null ? null : new RoomStorage(new Room(nameServer[0], nameServer[1]));
    }

    public Room getRoom() {
        return room;
    }
}
