// Part of the host that runs the app here (Robolectric), not of the app: the device's media store (MediaStore's
// authority), which Robolectric doesn't have, as far as the gallery's answers use it. It keeps the pictures the
// gallery hands out, each under an id: a query of a picture's address gives its id and its file (_data), and the
// address opens as the file's stream.
package com.my.city.launcher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class HostMediaStore extends ContentProvider {
    /** The pictures' files; a picture's id is its place here, from 1. */
    private final List<File> pictures = new ArrayList<>();

    /** Registers the device's media store for MediaStore's authority, with no picture yet. */
    public static HostMediaStore install() {
        return Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Adds the picture in {@code file}; returns its content address. */
    public Uri add(File file) {
        pictures.add(file);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictures.size());
    }

    /** The file of the picture {@code id}, null for none. */
    private File picture(long id) {
        return id >= 1 && id <= pictures.size() ? pictures.get((int) id - 1) : null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * A picture by its address, or the pictures of the collection's address (all, or the one whose id the selection
     * {@code _id = ?} asks for), each with the columns asked for (by default its id, file and name).
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] columns = projection != null ? projection
                : new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        MatrixCursor cursor = new MatrixCursor(columns);
        List<Long> ids = new ArrayList<>();
        if (uri.getLastPathSegment().matches("\\d+")) {
            ids.add(ContentUris.parseId(uri));
        } else if (selection != null && selection.contains(MediaStore.Images.Media._ID) && args != null && args.length > 0) {
            ids.add(Long.parseLong(args[0].trim()));
        } else {
            for (long id = 1; id <= pictures.size(); id++) {
                ids.add(id);
            }
        }
        for (long id : ids) {
            File file = picture(id);
            if (file == null) {
                continue;
            }
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                row[c] = columns[c].equals(MediaStore.Images.Media._ID) ? (Object) id
                        : columns[c].equals(MediaStore.Images.Media.DATA) ? file.getAbsolutePath()
                        : columns[c].equals(MediaStore.Images.Media.DISPLAY_NAME) ? file.getName() : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = picture(ContentUris.parseId(uri));
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
