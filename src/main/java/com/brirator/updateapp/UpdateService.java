/*
 * Builder.build checks storage and write permission, then starts this service with the url extra.
 * onStartCommand hands the url to a new thread, and download streams the body to disk, checks the
 * byte count and opens the installer. Any exception deletes the partial file and posts a failure
 * toast to the main thread. Each worker stops the service by its own startId.
 */
package com.brirator.updateapp;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the apk at the "url" extra into the public Download folder on a background thread and,
 * once the file is whole, opens the package installer on it. A failed download leaves no file.
 */
public class UpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A missing url extra gives null, which new URL rejects; the catch in download then shows
        // the failure toast.
        final String url = intent.getStringExtra("url");
        // onStartCommand runs on the main thread, where network I/O is not allowed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
                // stopSelf(startId) stops the service only if no later start has arrived, so an
                // overlapping download keeps it alive.
                stopSelf(startId);
            }
        }).start();
        // If the process is killed, the service is not recreated, so an interrupted download is
        // never resumed.
        return START_NOT_STICKY;
    }

    private void download(String url) {
        // Declared outside the try so the catch can delete a partly written file.
        File file = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 fails here, before a file is chosen, so the catch finds
            // file still null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            dir.mkdirs();
            // A url ending in /a/b.apk gives b.apk, and a url with no path falls back to
            // update.apk. An existing file with that name is overwritten.
            String name = Uri.parse(url).getLastPathSegment();
            file = new File(dir, name == null ? "update.apk" : name);
            // -1 when the server sends no Content-Length; then any complete read counts as whole.
            long total = conn.getContentLength();
            long done = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            // Example: with Content-Length 1000 and a stream that ends at 600 bytes, this throws
            // and the catch deletes the file.
            if (total >= 0 && done != total) {
                throw new IOException("got " + done + " of " + total + " bytes");
            }
            // A file:// uri is allowed while targetSdk is below 24.
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // Required because the activity is started from a Service context rather than an
            // Activity.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
        } catch (Exception e) {
            Log.e("UpdateService", "download failed: " + url, e);
            if (file != null) {
                file.delete();
            }
            // This code runs on the worker thread, which has no Looper, so the toast is posted to
            // the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class Builder {
        private final String url;

        private Builder(String url) {
            this.url = url;
        }

        public static Builder create(String url) {
            return new Builder(url);
        }

        /**
         * Throws IllegalStateException when external storage is not mounted or
         * WRITE_EXTERNAL_STORAGE is not granted; otherwise starts the download.
         */
        public void build(Context context) {
            // The check runs before the service starts, so a caller that cannot meet it must catch
            // the exception to report the problem.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || context.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                throw new IllegalStateException("external storage not writable");
            }
            // This extra key must match the one onStartCommand reads.
            context.startService(new Intent(context, UpdateService.class).putExtra("url", url));
        }
    }
}
