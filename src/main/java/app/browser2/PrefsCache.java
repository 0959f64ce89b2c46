/*
 * One static map shared across the process. Hashtable synchronizes each call and rejects null keys
 * and null values.
 */
package app.browser2;

import java.util.Hashtable;

/**
 * Settings kept in memory for the running app.
 */
public final class PrefsCache {
    public static final Hashtable<String, String> values = new Hashtable<>();
}
