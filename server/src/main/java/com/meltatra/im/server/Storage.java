package com.meltatra.im.server;

import com.meltatra.im.net.Topic;

import java.io.File;

/**
 * A stored news topic: the file topics/JID under the config folder.
 */
public class Storage {

    private final Topic topic;

    private Storage(Topic topic) {
        this.topic = topic;
    }

    /** The stored topic with that jid (name@server), null when it has no storage. */
    public static Storage get(String jid) {
        String[] nameServer = split(jid, "topics");
        return nameServer == null ? null : new Storage(new Topic(nameServer[0], nameServer[1]));
    }

    public Topic getTopic() {
        return topic;
    }

    /** The jid's name and server when the file folder/jid exists under the config folder, else null. */
    static String[] split(String jid, String folder) {
        int at = jid.lastIndexOf('@');
        if (at == -1 || !new File(new File(NMS.getConfigDir(), folder), jid).isFile())
            return null;
        return new String[] { jid.substring(0, at), jid.substring(at + 1) };
    }
}
