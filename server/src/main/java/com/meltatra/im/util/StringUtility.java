package com.meltatra.im.util;

public class StringUtility {

    public static final String lineSeparator = System.lineSeparator();

    /** The text with every occurrence of macro replaced by value. */
    public static String substitute(String text, String macro, String value) {
        return text.replace(macro, value);
    }
}
