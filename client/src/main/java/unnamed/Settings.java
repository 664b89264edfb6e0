package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The client settings: the file iim.properties in the folder named by the system property
 * iim.settings (default: settings).
 */
public class Settings {

    private static final Properties props = new Properties();

    static File getFile() {
        return new File(System.getProperty("iim.settings", "settings"), "iim.properties");
    }

    public static void load() throws IOException {
        props.clear();
        try (InputStream in = new FileInputStream(getFile())) {
            props.load(in);
        }
    }

    public static void save() throws IOException {
        try (OutputStream out = new FileOutputStream(getFile())) {
            props.store(out, null);
        }
    }

    /** Whether the settings file can be written. */
    public static boolean canEditSettings() {
        return getFile().canWrite();
    }

    public static String get(String key) {
        return props.getProperty(key);
    }

    public static String get(String key, String def) {
        return props.getProperty(key, def);
    }

    public static void set(String key, String value) {
        props.setProperty(key, value);
    }

    /** The comma-separated values under key, none when it is unset or empty. */
    public static String[] list(String key) {
        String v = get(key, "").trim();
        return v.length() == 0 ? new String[0] : v.split("\\s*,\\s*");
    }

    /** The keys that start with prefix, sorted. */
    public static TreeSet<String> keys(String prefix) {
        TreeSet<String> keys = new TreeSet<String>();
        for (String k : props.stringPropertyNames())
            if (k.startsWith(prefix))
                keys.add(k);
        return keys;
    }
}
