package com.image;

import android.graphics.Bitmap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A picture attached to a report: its bitmap scaled to the size asked, its file name and creation date. */
public class MediaObject {

    public enum MEDIA_TYPE {
        IMAGE, VIDEO
    }

    private final Bitmap imageSelf;
    private final String mediaName;
    private final String mediaCreationDate;

    public MediaObject(String mediaPath, Bitmap image, int mediaType, String mediaName, int maxWidth, int maxHeight) {
        this(mediaPath, image, mediaType, mediaName, maxWidth, maxHeight, null);
    }

    /**
     * @param image    the bitmap to use; when null the file at mediaPath is decoded
     * @param mediaName name in the upload; when null the file's name
     * @param creationDate when null the file's last-modified time
     */
    public MediaObject(String mediaPath, Bitmap image, int mediaType, String mediaName, int maxWidth, int maxHeight, String creationDate) {
        File file = mediaPath != null ? new File(mediaPath) : null;
        this.imageSelf = image != null ? image : ImageUtils.decodeScaledBitmap(mediaPath, maxWidth, maxHeight);
        this.mediaName = mediaName != null ? mediaName : file != null ? file.getName() : newMediaName();
        if (creationDate == null && file != null && file.isFile()) {
            creationDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(file.lastModified()));
        }
        this.mediaCreationDate = creationDate;
    }

    public MediaObject(Bitmap image, int mediaType, String mediaName) {
        this.imageSelf = image;
        this.mediaName = mediaName != null ? mediaName : newMediaName();
        this.mediaCreationDate = null;
    }

    private static String newMediaName() {
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    public Bitmap getImageSelf() {
        return imageSelf;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getMediaCreationDate() {
        return mediaCreationDate;
    }
}
