package com.galnovik.android.melridex.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's own stores in a test (media library, contacts, SMS): rows kept per URI path,
 * inserted and queried through the ContentResolver as the screens do. Selection and order are
 * not applied; each table holds only the rows a test puts there.
 */
public class FakeProvider extends ContentProvider {

    private final Map<String, List<ContentValues>> tables = new HashMap<>();

    public List<ContentValues> table(String path) {
        List<ContentValues> rows = tables.get(path);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(path, rows);
        }
        return rows;
    }

    public void clear() {
        tables.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor c = new MatrixCursor(projection);
        for (ContentValues row : table(uri.getPath())) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            c.addRow(values);
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = table(uri.getPath());
        ContentValues row = new ContentValues(values);
        long id = rows.size() + 1;
        row.put("_id", id);
        rows.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
