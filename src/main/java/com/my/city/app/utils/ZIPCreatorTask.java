package com.my.city.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.image.MediaObject;
import com.my.city.app.Print;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Zips the images of the media objects (one entry per media name) into zipFilePath. On success the entry names are put
 * in apiInput as "zip_files" and the result is apiInput as a string (the zip path when apiInput is null); the result is
 * null when nothing was zipped.
 */
public class ZIPCreatorTask extends AsyncTask<Void, Void, String> {

    /** The zipped names, quoted and comma separated: "[" + attachmentNames + "]" is a JSON array. */
    public final StringBuilder attachmentNames = new StringBuilder();

    private final Context context;
    private final JSONObject apiInput;
    private final List<MediaObject> mediaObjects;
    private final String zipFilePath;
    private final boolean highQuality;
    private final boolean includeJson;

    /**
     * @param highQuality JPEG quality 100 instead of 80
     * @param includeJson also store apiInput in the zip as data.json
     */
    public ZIPCreatorTask(Context context, JSONObject apiInput, List<MediaObject> mediaObjects, String zipFilePath,
                          boolean highQuality, boolean includeJson) {
        this.context = context.getApplicationContext();
        this.apiInput = apiInput;
        this.mediaObjects = mediaObjects;
        this.zipFilePath = zipFilePath;
        this.highQuality = highQuality;
        this.includeJson = includeJson;
    }

    @Override
    protected String doInBackground(Void... params) {
        if (mediaObjects == null || mediaObjects.isEmpty())
            return null;
        File zipFile = new File(zipFilePath);
        JSONArray names = new JSONArray();
        try {
            File parent = zipFile.getParentFile();
            if (parent == null)
                parent = context.getCacheDir();
            parent.mkdirs();
            try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)))) {
                for (MediaObject media : mediaObjects) {
                    Bitmap image = media.getImageSelf();
                    if (image == null)
                        continue;
                    String name = media.getMediaName();
                    out.putNextEntry(new ZipEntry(name));
                    image.compress(Bitmap.CompressFormat.JPEG, highQuality ? 100 : 80, out);
                    out.closeEntry();
                    names.put(name);
                    if (attachmentNames.length() > 0)
                        attachmentNames.append(',');
                    attachmentNames.append('"').append(name).append('"');
                }
                if (includeJson && apiInput != null) {
                    out.putNextEntry(new ZipEntry("data.json"));
                    out.write(apiInput.toString().getBytes("UTF-8"));
                    out.closeEntry();
                }
            }
            if (names.length() == 0) {
                zipFile.delete();
                return null;
            }
            if (apiInput == null)
                return zipFile.getAbsolutePath();
            apiInput.put("zip_files", names);
            return apiInput.toString();
        } catch (Exception e) {
            Print.log(e);
            attachmentNames.setLength(0);
            zipFile.delete();
            return null;
        }
    }
}
