/*
 * Creates the single Bookmarks table in Ziplorer.db at schema version 1, with an autoincrement id,
 * non-null name and path, and a creation value.
 */
package com.nortatec.ziplorer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class BookmarkDatabaseHelper extends SQLiteOpenHelper
{
    BookmarkDatabaseHelper(Context context) {
        super(context, "Ziplorer.db", null, 1);
    }
    
    public final void onCreate(SQLiteDatabase sqlitedatabase)
    {
        sqlitedatabase.execSQL(" CREATE TABLE Bookmarks ( _id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT NOT NULL, PATH TEXT NOT NULL, CREATED LONG NOT NULL  ) ");
    }
    
    /**
     * Any version change drops the table and recreates it empty, so stored bookmarks are lost.
     */
    public final void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j)
    {
        sqlitedatabase.execSQL(" DROP TABLE IF EXISTS Bookmarks");
        sqlitedatabase.execSQL(" CREATE TABLE Bookmarks ( _id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT NOT NULL, PATH TEXT NOT NULL, CREATED LONG NOT NULL  ) ");
    }
}
