/*
 * Callbacks to create tables and upgrade a database between versions, given the database and a
 * Context.
 */
package com.renratro.android.util.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public interface SQLiteDatabaseInterface {
	public void onCreateTable(SQLiteDatabase db, Context context);
	public void onUpgradeDataBase(SQLiteDatabase db, int oldVersion,
			int newVersion, Context context);
}
