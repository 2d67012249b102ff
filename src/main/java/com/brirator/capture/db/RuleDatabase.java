/*
 * Holds one shared in-memory set of blocked host names, built from the enabled hosts lists in the
 * current settings and checked for each DNS question. initialize reads every enabled list through
 * FileHelper and parses each line with parseLine. It then swaps in the new set with a single
 * assignment, so lookups on other threads see either the old set or the complete new one. Lookups
 * lower-case the name with the root locale, the same way parseLine stores entries, so case never
 * affects a match.
 */
package com.brirator.capture.db;

import android.content.Context;
import android.util.Log;

import com.brirator.capture.Configuration;
import com.brirator.capture.FileHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** The blocked host names of the enabled hosts lists, held in memory. */
public class RuleDatabase {
    private static final String TAG = "RuleDatabase";
    private static final RuleDatabase instance = new RuleDatabase();
    /**
     * This class replaces the set as a whole and never changes it in place; volatile makes the new
     * set visible to the filtering thread without locking.
     */
    private volatile Set<String> blockedHosts = new HashSet<>();

    public static RuleDatabase getInstance() {
        return instance;
    }

    public boolean isBlocked(String host) {
        return blockedHosts.contains(host.toLowerCase(Locale.ROOT));
    }

    /** Rebuilds the rule set from the enabled lists of the current settings. */
    public synchronized void initialize(Context context) {
        Set<String> hosts = new HashSet<>();
        for (Configuration.Item item : FileHelper.loadCurrentSettings(context).hosts) {
            if (!item.enabled) {
                continue;
            }
            // A list that cannot be opened, such as a URL list that has not been downloaded yet,
            // is logged and skipped, and the other lists still load.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(FileHelper.openItemFile(context, item), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String host = parseLine(line);
                    if (host != null) {
                        hosts.add(host);
                    }
                }
            } catch (IOException e) {
                Log.w(TAG, "Cannot read hosts list " + item.location, e);
            }
        }
        blockedHosts = hosts;
    }

    /** The host name of one hosts-file line ("0.0.0.0 name", "127.0.0.1 name" or "name"), or null. */
    public static String parseLine(String line) {
        int comment = line.indexOf('#');
        String[] parts = (comment < 0 ? line : line.substring(0, comment)).trim().split("\\s+");
        if (parts[0].isEmpty()) {
            return null;
        }
        return parts[parts.length > 1 ? 1 : 0].toLowerCase(Locale.ROOT);
    }
}
