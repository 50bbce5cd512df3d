/*
 * Builds alternative names for file and folder names that are already taken, either by counting up
 * a trailing "(n)" or by adding a millisecond timestamp.
 */
package com.example.zerocloud.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * New names for a file or folder whose name is already taken.
 */
public class FileNames {
    /**
     * The whole-string match with a greedy (.*) takes a "(digits)" only when it ends the base:
     * "a(1)b" does not match and gives "a(1)b(1)".
     */
    private static final Pattern NUMBERED = Pattern.compile("(.*)\\((\\d+)\\)");

    /**
     * "a.txt" gives "a(1).txt", "a(1).txt" gives "a(2).txt".
     */
    public static String nextAvailableName(String name) {
        // dot > 0 keeps a leading dot in the base, so ".env" has no extension and gives ".env(1)".
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        int n = 1;
        Matcher m = NUMBERED.matcher(base);
        if (m.matches()) {
            base = m.group(1);
            // "a(9).txt" gives "a(10).txt". A digit run too long for int makes parseInt throw
            // NumberFormatException.
            n = Integer.parseInt(m.group(2)) + 1;
        }
        return base + "(" + n + ")" + ext;
    }

    /**
     * Inserts the current time before the extension: "a.txt" gives "a_20240101120000123.txt".
     * Each call on the same name gives a new name once the clock moves on.
     */
    public static String generateFileName(String name) {
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        return base + "_" + stamp() + ext;
    }

    public static String generateFolderName(String name) {
        return name + "_" + stamp();
    }

    private static String stamp() {
        // A new SimpleDateFormat on each call keeps threads from sharing one formatter. Resolution
        // is milliseconds, so two calls within the same millisecond give the same stamp.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    }
}
