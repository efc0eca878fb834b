/*
 * Opens a named, versioned SQLite database and passes the platform's create and upgrade callbacks,
 * together with the stored Context, on to a SQLiteDatabaseInterface, which holds the schema logic.
 */
package com.renratro.android.util.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper that hands table creation and upgrades on to its SQLiteDatabaseInterface.
 */
public class SQLiteDatabaseUtil extends SQLiteOpenHelper {
	private final Context context;
	private final SQLiteDatabaseInterface databaseInterface;

	public SQLiteDatabaseUtil(Context context, String name, int version,
			SQLiteDatabaseInterface databaseInterface) {
		super(context, name, null, version);
		this.context = context;
		this.databaseInterface = databaseInterface;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		databaseInterface.onCreateTable(db, context);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs when the version given to the constructor is above the one stored in the database
		// file.
		databaseInterface.onUpgradeDataBase(db, oldVersion, newVersion, context);
	}
}
