// Part of the host that runs the app here (Robolectric), not of the app: the device's calendar provider
// (CalendarContract's authority), which Robolectric doesn't have. It keeps the device's calendars and the events
// inserted into them in memory: a query of Calendars lists the calendars, an insert into Events keeps the event.
package com.my.city.launcher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class HostCalendar extends ContentProvider {
    /** The device's calendars, by name (a calendar's id is its place here, from 1). */
    public final List<String> calendars = new ArrayList<>();
    /** The events inserted, as the app gave them. */
    public final List<ContentValues> events = new ArrayList<>();

    /** Registers the device's calendar provider for CalendarContract's authority, with no calendar yet. */
    public static HostCalendar install() {
        return Robolectric.setupContentProvider(HostCalendar.class, CalendarContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] columns = projection != null ? projection : new String[] {CalendarContract.Calendars._ID, CalendarContract.Calendars.NAME};
        MatrixCursor cursor = new MatrixCursor(columns);
        if (uri.getPath().startsWith("/calendars")) {
            for (int i = 0; i < calendars.size(); i++) {
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    row[c] = columns[c].equals(CalendarContract.Calendars._ID) ? (Object) (i + 1) : calendars.get(i);
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!uri.getPath().startsWith("/events")) {
            return null;
        }
        events.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, events.size());
    }

    @Override
    public String getType(Uri uri) {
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
