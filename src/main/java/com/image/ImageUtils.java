/*
 * Turns image URIs into readable file paths, and decodes or writes images bounded by a maximum
 * width and height. getImagePath asks the media store for a content URI's file path and falls back
 * to copying the stream into the cache directory. decodeScaledBitmap reads the bounds first, picks
 * a power-of-two sample size, decodes, applies the EXIF rotation and lets scale shrink the result
 * to fit. compressImage writes that result as a JPEG. Failures are caught and returned as null,
 * false or a zero rotation, mostly after logging.
 */
package com.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.my.city.app.Print;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The app's image helpers: file paths behind content URIs, and images scaled down to a maximum size. */
public class ImageUtils {

    /** Path of the file behind a content URI given as a string (e.g. a camera capture). */
    public static String getRealPathFromURI(Context context, String contentURI) {
        return getImagePath(context, Uri.parse(contentURI));
    }

    /**
     * Path of the file behind an image URI: the media store's file when it is readable,
     * otherwise a copy of the content in the cache directory.
     */
    public static String getImagePath(Context context, Uri uri) {
        // A null URI gives a null path instead of throwing.
        if (uri == null) {
            return null;
        }
        // A URI that is not a content URI carries the path itself, so no query is needed.
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // Try-with-resources closes the cursor. A null cursor skips straight to the cache copy
        // below.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex gives -1 when the provider has no data column, so the path stays
                // null.
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                // A path this process cannot read is not returned, so the content is copied
                // instead.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            Print.log(e);
        }
        // Reached when the query found no usable path or threw.
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        // The cache file always gets a timestamped .jpg name, whatever the content's real type.
        File file = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // With no stream from the resolver, there is no path to return.
            if (in == null) {
                return null;
            }
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Print.log(e);
            return null;
        }
    }

    /**
     * Writes the image (the given bitmap, or the one at srcPath) to destPath as a JPEG
     * no larger than maxWidth x maxHeight. Returns true when written.
     */
    public static boolean compressImage(Context context, String srcPath, String destPath, Bitmap bitmap, int maxWidth, int maxHeight) {
        // A given bitmap is only scaled. Otherwise srcPath is decoded, and decoding already
        // applies rotation and scaling.
        Bitmap image = bitmap != null ? scale(bitmap, maxWidth, maxHeight) : decodeScaledBitmap(srcPath, maxWidth, maxHeight);
        if (image == null || destPath == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(destPath)) {
            // JPEG at quality 80. The result is compress's own success flag.
            return image.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            Print.log(e);
            return false;
        }
    }

    /** Decodes the image file, upright (EXIF orientation applied) and no larger than maxWidth x maxHeight. */
    public static Bitmap decodeScaledBitmap(String path, int maxWidth, int maxHeight) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sampleSize = 1;
            // Keeps doubling while both halved sides stay at or above the maximum. For example,
            // 4000x3000 with a 1000x1000 maximum: a sample of 2 gives 2000x1500, but 4 would give
            // 750 rows, so the sample stays 2.
            while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            // Rotation happens before the final scale, so the fit is checked against the upright
            // width and height.
            int rotation = getRotation(path);
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return scale(bitmap, maxWidth, maxHeight);
        } catch (Exception e) {
            Print.log(e);
            return null;
        } catch (OutOfMemoryError e) {
            Print.printMessage("ImageUtils", "Out of memory decoding " + path);
            return null;
        }
    }

    private static int getRotation(String path) {
        try {
            // A file with no orientation tag reads as normal, which means no rotation.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // An unreadable EXIF block means the image is left as decoded.
            return 0;
        }
    }

    private static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio fits both sides. For example, 2000x1500 into 1000x1000 gives min(0.5,
        // 0.667) = 0.5, so the image becomes 1000x750.
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // Never enlarges. A bitmap that already fits is returned as the same instance.
        if (ratio >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), true);
    }
}
