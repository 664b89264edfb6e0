package com.meltatra.im.server;

import com.meltatra.im.net.Destination;
import com.meltatra.im.net.Room;

/**
 * The server's stored rooms and topics.
 */
public class Settings {

    private static final Settings settings = new Settings();

    public static Settings getSettings() {
        return settings;
    }

    /** True when the room or topic has storage under the config folder. */
    public boolean exists(Destination d) {
        if (d instanceof Room)
            return RoomStorage.get(d.getFQName()) != null;
        return Storage.get(d.getFQName()) != null;
    }
}
