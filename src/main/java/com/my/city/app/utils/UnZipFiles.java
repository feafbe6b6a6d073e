/*
 * Extracts a zip archive on a background thread into a folder in the app cache named after the zip
 * file. It calls the callback on the main thread only when every entry was written. setZipFilePath
 * must be called before execute, since doInBackground builds a File from it.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.my.city.app.Print;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unzips a zip file into cacheDir/<zip file name>/ in the background, then calls back on success. */
public class UnZipFiles extends AsyncTask<Void, Void, Boolean> {

    private final File cacheDir;
    private Callback callback;
    private String zipFilePath;

    public UnZipFiles(Context context) {
        cacheDir = context.getCacheDir();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setZipFilePath(String zipFilePath) {
        this.zipFilePath = zipFilePath;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File zipFile = new File(zipFilePath);
        if (!zipFile.isFile())
            return false;
        // A zip named pack.zip unpacks into cacheDir/pack.zip/, because the extension is kept in
        // the folder name.
        File target = new File(cacheDir, zipFile.getName());
        byte[] buffer = new byte[8192];
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            // The trailing separator makes the prefix test below match only paths inside the
            // folder, not a sibling such as pack.zip2.
            String root = target.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                // An entry whose name resolves outside the target, for instance through "../",
                // ends the whole extraction with false; files already written stay in place.
                if (!file.getCanonicalPath().startsWith(root))
                    throw new IOException("Zip entry outside target dir: " + entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // An archive may list a file without a folder entry before it, so the parent
                // folders are made here.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int count;
                    // Reads only the current entry: read returns -1 at the end of that entry, not
                    // at the end of the archive.
                    while ((count = zis.read(buffer)) != -1)
                        out.write(buffer, 0, count);
                }
            }
            return true;
        } catch (Exception e) {
            Print.log(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // A false result, or no callback, ends silently; failures show only in the log.
        if (success && callback != null)
            callback.onSuccess();
    }

    public interface Callback {
        void onSuccess();
    }
}
