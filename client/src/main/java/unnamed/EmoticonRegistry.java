/*
 * Reads the emoticon index once, when the class loads, and maps each key to its image file name in
 * file order. The getters give the count, the keys and the icon for a key.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;

/**
 * The emoticon pack: index.txt under /com/sun/im/desktop/emoticons/, a line "KEY IMAGE" each.
 */
class EmoticonRegistry {

    private static final String PACK = "/com/sun/im/desktop/emoticons/";
    private static final Map<String, String> images = load();

    private static Map<String, String> load() {
        Map<String, String> m = new LinkedHashMap<String, String>();
        InputStream in = EmoticonRegistry.class.getResourceAsStream(PACK + "index.txt");
        // Without an index file the map stays empty, so getCount is 0 and no keys are offered.
        if (in == null)
            return m;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] keyImage = line.trim().split("\\s+");
                // A line such as ":) smile.gif" is kept, while blank lines and lines with one or
                // three tokens are skipped; a repeated key keeps its first position but takes the
                // later image.
                if (keyImage.length == 2)
                    m.put(keyImage[0], keyImage[1]);
            }
        } catch (Exception e) {
            Config.log("EmoticonRegistry: " + e);
        }
        return m;
    }

    static int getCount() {
        return images.size();
    }

    static String[] getKeys() {
        return images.keySet().toArray(new String[0]);
    }

    static Icon getEmoticon(String key) {
        return ImageLoader.loadIcon(PACK + images.get(key), null);
    }
}
