/*
 * A news topic; Settings checks its storage under the topics folder.
 */
package com.meltatra.im.net;

public class Topic extends Destination {

    public Topic(String name, String server) {
        super(name, server);
    }
}
