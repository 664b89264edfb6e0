/*
 * Reads on/off flags for client features from the settings once, in load, which must run after
 * Settings.load. It also offers two helpers that log to standard error.
 */
package unnamed;

/**
 * Which parts of the client are on, from the settings (each true unless set to false).
 */
public class Config {

    public static boolean startInChatMode, chatEnabled, conferenceEnabled, alertEnabled, pollEnabled,
        optionsEnabled, topicEnabled, attachmentsEnabled;

    public static void load() {
        startInChatMode = flag("startInChatMode");
        chatEnabled = flag("chatEnabled");
        conferenceEnabled = flag("conferenceEnabled");
        alertEnabled = flag("alertEnabled");
        pollEnabled = flag("pollEnabled");
        optionsEnabled = flag("optionsEnabled");
        topicEnabled = flag("topicEnabled");
        attachmentsEnabled = flag("attachmentsEnabled");
    }

    private static boolean flag(String name) {
        // Only the text true, in any case, gives true; a missing key also counts as true, and any
        // other value counts as false.
        return Boolean.parseBoolean(Settings.get(name, "true"));
    }

    public static void log(String msg) {
        System.err.println(msg);
    }

    public static void trace(String msg) {
        // Trace lines print only when the JVM runs with the system property iim.trace=true.
        if (Boolean.getBoolean("iim.trace"))
            System.err.println("TRACE " + msg);
    }
}
