package com.brirator.capture;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter's settings, stored as JSON (settings.json): the hosts lists, whether they refresh by
 * themselves, whether the filter starts at boot, and the upstream DNS server.
 */
public class Configuration {
    public List<Item> hosts = new ArrayList<>();
    public boolean autoUpdate;
    public boolean startOnBoot;
    public Upstream upstream = new Upstream();

    public static class Item {
        public String title;
        /** A file name in the app's assets, or an http(s) URL downloaded by the update job. */
        public String location;
        public boolean enabled;

        public boolean isDownloadable() {
            return location.startsWith("http");
        }
    }

    public static class Upstream {
        public String host;
        public int port = 53;
    }
}
