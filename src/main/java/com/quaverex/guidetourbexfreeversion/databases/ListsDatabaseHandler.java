/*
 * Stores user-created lists in a SQLite table of (id, title, created), created at version 1 on
 * first open. addList appends a row, getAllLists reads titles and creation values back, and delete
 * removes rows by title.
 */
package com.quaverex.guidetourbexfreeversion.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaverex.guidetourbexfreeversion.models.ListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the user's own lists of places, one row per list, in the order they were added.
 */
public class ListsDatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "lists.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_LISTS = "lists";

    public ListsDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_LISTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, created TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<ListModel> getAllLists() {
        List<ListModel> lists = new ArrayList<>();
        // Ordering by the autoincrement id returns the lists in insertion order, even though id
        // itself is not read. The cursor is closed by the try block.
        try (Cursor cursor = getReadableDatabase().query(TABLE_LISTS, new String[]{"title", "created"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                lists.add(new ListModel(cursor.getString(0), cursor.getString(1)));
            }
        }
        return lists;
    }

    public void addList(String title, String created) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("created", created);
        getWritableDatabase().insert(TABLE_LISTS, null, values);
    }

    public void delete(String title) {
        // Titles are not unique in the schema, so this removes every row whose title matches.
        getWritableDatabase().delete(TABLE_LISTS, "title = ?", new String[]{title});
    }
}
