package com.garleria.student.launcher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone's photo store (the media provider's images), which the app's album screens read through MediaStore and a
 * gallery's answer points into: the pictures saved on the phone, in one album, newest first. Robolectric's phone has no
 * media provider; the launcher's screenshots are saved here, as a phone saves its own.
 */
public final class Photos extends ContentProvider {

    private static final List<File> PICTURES = new ArrayList<>();

    /** Puts the photo store into the phone, empty. */
    public static void install() {
        PICTURES.clear();
        Robolectric.buildContentProvider(Photos.class).create("media");
    }

    /** Saves a picture on the phone: the albums list it first. */
    public static void add(File picture) {
        PICTURES.remove(picture);
        PICTURES.add(0, picture);
    }

    /** The picture's own Uri in the store (its media item), saving it there first, as a gallery answers with it. */
    public static Uri uri(File picture) {
        add(picture);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PICTURES.size());
    }

    /** The picture a Uri names: a file: Uri's file, or the store's picture of a media item's Uri. */
    public static File file(Uri uri) {
        return "file".equals(uri.getScheme()) ? new File(uri.getPath())
                : PICTURES.get(PICTURES.size() - (int) ContentUris.parseId(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // the thumbnails are not kept: the album screens then show the pictures themselves
        String item = uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/") ? uri.getLastPathSegment() : null;
        if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && item == null) {
            return cursor;
        }
        for (int i = 0; i < PICTURES.size(); i++) {
            if (item != null && !item.equals(String.valueOf(PICTURES.size() - i))) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    case MediaStore.Images.Media._ID:
                        row[c] = String.valueOf(PICTURES.size() - i);
                        break;
                    case MediaStore.Images.Media.DATA:
                        row[c] = PICTURES.get(i).getAbsolutePath();
                        break;
                    case MediaStore.Images.Media.BUCKET_ID:
                        row[c] = "1";
                        break;
                    case MediaStore.Images.Media.BUCKET_DISPLAY_NAME:
                        row[c] = "Pictures";
                        break;
                    default:
                        break;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
