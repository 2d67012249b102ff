package com.brirator.capture;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;

public class FileHelper {
    /** The settings saved in the app's files dir (settings.json), else the defaults in assets. */
    public static Configuration loadCurrentSettings(Context context) {
        File file = new File(context.getFilesDir(), "settings.json");
        try (Reader reader = new InputStreamReader(file.exists() ? new FileInputStream(file)
                : context.getAssets().open("settings.json"), "UTF-8")) {
            return new Gson().fromJson(reader, Configuration.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The local copy of a downloadable hosts list. */
    public static File getItemFile(Context context, Configuration.Item item) {
        try {
            return new File(context.getFilesDir(), URLEncoder.encode(item.location, "UTF-8"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Opens a hosts list: its downloaded copy, or the bundled asset. */
    public static InputStream openItemFile(Context context, Configuration.Item item) throws IOException {
        return item.isDownloadable() ? new FileInputStream(getItemFile(context, item)) : context.getAssets().open(item.location);
    }
}
