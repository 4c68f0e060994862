/*
 * Serves a single "Bookmarks" SQLite table, opened through BookmarkDatabaseHelper, as a content
 * provider. URI_MATCHER maps the collection URI to code 1 and a single row addressed by a trailing
 * numeric id to code 2, and each operation switches on that code; unmatched URIs throw
 * IllegalArgumentException. Writes notify observers of the URI, and queries register their cursor
 * for those notifications so watchers re-query after changes.
 */
package com.nortatec.ziplorer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.nortatec.ziplorer.base.BookmarksContract;

public class BookmarkProvider extends ContentProvider implements BookmarksContract {

	private static final UriMatcher URI_MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		// "#" matches only a numeric segment, so "bookmarks/abc" matches neither pattern.
		URI_MATCHER.addURI("com.nortatec.ziplorer.provider.bookmarks", "bookmarks", 1);
		URI_MATCHER.addURI("com.nortatec.ziplorer.provider.bookmarks", "bookmarks/#", 2);
	}

	private BookmarkDatabaseHelper dbHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int count = 0;

		switch (URI_MATCHER.match(uri)) {

			case 1:

				count = db.delete("Bookmarks",
						selection, selectionArgs);
				break;

			case 2:

				// Segment 1 is the id from "bookmarks/<id>". It is AND-ed with any caller
				// selection; for id 5 and "TITLE=?", the clause becomes "_id=5 AND (TITLE=?)".
				String id = uri.getPathSegments().get(1);

				count = db
						.delete("Bookmarks",
								"_id"
										+ "="
										+ id
										+ (!TextUtils.isEmpty(selection) ? " AND ("
												+ selection + ')'
												: ""), selectionArgs);

				break;

			default:

				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers are notified even when zero rows were removed.
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	@Override
	public String getType(Uri uri) {

		String result;

		switch (URI_MATCHER.match(uri)) {

			case 1:

				result = "vnd.android.cursor.dir/com.nortatec.ziplorer.provider.bookmarks";

				break;

			case 2:

				result = "vnd.android.cursor.item/com.nortatec.ziplorer.provider.bookmarks";

				break;

			default:

				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		// Inserts are accepted only on the collection URI.
		if (URI_MATCHER.match(uri) != 1) {

			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		long rowId = db.insert("Bookmarks", null,
				values);

		// SQLiteDatabase.insert returns -1 on failure, which ends in the SQLException below. On
		// success the row URI is BookmarksContract.bookmarksUri plus the new id.
		if (rowId > 0) {

			Uri resultUri = ContentUris.withAppendedId(
					BookmarksContract.bookmarksUri, rowId);

			getContext().getContentResolver().notifyChange(resultUri, null);

			return resultUri;
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {

		// The helper opens the database lazily on first use, so this step only constructs it and
		// reports success.
		dbHelper = new BookmarkDatabaseHelper(getContext());

		return dbHelper != null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

		builder.setTables("Bookmarks");

		switch (URI_MATCHER.match(uri)) {

			case 1:

				break;

			case 2:

				// appendWhere restricts the query to the id row, and the builder ANDs this with
				// the caller's selection.
				builder.appendWhere(String.format("%s = %s",
						"_id", uri.getPathSegments().get(
								1)));

				break;

			default:

				throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Without a sort order, the newest bookmarks by CREATED come first.
		String orderBy = TextUtils.isEmpty(sortOrder) ? "CREATED DESC"
				: sortOrder;

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor result = builder.query(db, projection, selection, selectionArgs,
				null, null, orderBy);

		result.setNotificationUri(getContext().getContentResolver(), uri);

		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		int count = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		switch (URI_MATCHER.match(uri)) {

			case 1:

				count = db.update("Bookmarks",
						values, selection, selectionArgs);

				break;

			case 2:

				// The same id-plus-selection clause as in delete limits the update to that one
				// row.
				String id = uri.getPathSegments().get(1);

				count = db
						.update("Bookmarks",
								values,
								"_id"
										+ "="
										+ id
										+ (!TextUtils.isEmpty(selection) ? " AND ("
												+ selection + ')'
												: ""), selectionArgs);

				break;

			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}
}
