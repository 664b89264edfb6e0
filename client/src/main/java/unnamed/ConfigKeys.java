package unnamed;

public class ConfigKeys {

    /** The settings that Options shows: the keys that start with "roster.". */
    public static String getOptionsSection() {
        return "roster";
    }
}
