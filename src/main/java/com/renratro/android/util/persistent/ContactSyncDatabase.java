/*
 * Keeps, in a local SQLite database, the last synced version of each raw contact together with its
 * server id, and the last synced version of each contact group. A single lazily created instance
 * opens the writable database in its constructor and keeps that handle. Every data method is
 * synchronized on the instance, and each list-based write runs inside one transaction. The object
 * passes itself to SQLiteDatabaseUtil as the SQLiteDatabaseInterface whose onCreateTable and
 * onUpgradeDataBase create and migrate the schema. Rows move in and out as ContactAndServerId and
 * ContactGroupId objects.
 */
package com.renratro.android.util.persistent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renratro.android.util.database.SQLiteDatabaseInterface;
import com.renratro.android.util.database.SQLiteDatabaseUtil;
import com.renratro.android.util.util.IO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ContactSyncDatabase implements SQLiteDatabaseInterface {
	private final SQLiteDatabaseUtil syncDatabaseOpenHelper;
	private SQLiteDatabase database;
	private static final String DATABASE_NAME = "ContactSyncDatabase";
	private static final String TABLE_RAWCONTACTS = "RawContactsVersion";
	private static final String TABLE_GROUP = "GroupVersion";
	/**
	 * Schema version passed to the open helper; if it is raised, onUpgradeDataBase needs a
	 * matching branch.
	 */
	private static final int CURR_VERSION = 3;

	private static ContactSyncDatabase _instance = null;
	private static final Logger logger = LoggerFactory
	.getLogger(ContactSyncDatabase.class);
	
	private static final String RAW_CONTACT_ID_FIELD = "RawContactId";
	private static final String LAST_SYNC_VERSION_FIELD = "LastSyncVersion";
	private static final String GROUP_ID_FIELD = "GroupId";
	private static final String SERVER_ID_FIELD = "ServerID";

	/**
	 * RawContactId is the primary key, so a second row for the same id cannot be inserted.
	 */
	private static final String SQL_CREATE_TABLE_RAWCONTACTSVERSION = "CREATE TABLE IF NOT EXISTS "+TABLE_RAWCONTACTS+" ("+RAW_CONTACT_ID_FIELD+" NUMBER PRIMARY KEY, "+
	LAST_SYNC_VERSION_FIELD+" INTEGER, "+SERVER_ID_FIELD+" TEXT)";
	private static final String SQL_CREATE_INDEX_RAWCONTACTSVERSION = "CREATE INDEX rawContactIDIndx ON "+TABLE_RAWCONTACTS+"(RawContactId)";

	private static final String SQL_CREATE_TABLE_GROUPVERSION = "CREATE TABLE IF NOT EXISTS "+TABLE_GROUP+" ("+GROUP_ID_FIELD+" NUMBER PRIMARY KEY, "+
	LAST_SYNC_VERSION_FIELD+" INTEGER)";
	private static final String SQL_CREATE_INDEX_GROUPVERSION = "CREATE INDEX groupIDIndx ON "+TABLE_GROUP+"(GroupId)";
	
	/**
	 * The id is bound through selectionArgs instead of being written into the SQL text.
	 */
	private static final String SELECTION_RAW_CONTACT_ID = RAW_CONTACT_ID_FIELD +" = ?";
	private static final String SELECTION_GROUP_ID_FIELD = GROUP_ID_FIELD +" = ?";

	/**
	 * Only the context from the first call is used; later calls return the same object whatever
	 * context they pass.
	 */
	public static ContactSyncDatabase getInstance(Context context) {
		if (_instance == null)
			_instance = new ContactSyncDatabase(context);

		return _instance;
	}

	private ContactSyncDatabase(Context context) {
		syncDatabaseOpenHelper = new SQLiteDatabaseUtil(context,
				DATABASE_NAME, CURR_VERSION, this);
		// Creating or upgrading the schema happens on this first open, and the handle is then kept
		// for the object's lifetime.
		database = syncDatabaseOpenHelper.getWritableDatabase();
	}

	/**
	 * 
	 * @param rawContactId
	 * @return the stored server id and last sync version, or null if there is no row
	 */
	public synchronized ContactAndServerId getContactIdInfo(long rawContactId) {
		String[] columns = new String[] { SERVER_ID_FIELD, LAST_SYNC_VERSION_FIELD };
		String[] selectionArgs = new String[] { Long.toString(rawContactId) };

		Cursor cursor = null;
		try {
			cursor = database.query(TABLE_RAWCONTACTS, 
				columns, 
				SELECTION_RAW_CONTACT_ID, 
				selectionArgs, 
				null, 
				null,
				null);

			// The primary key allows at most one matching row; the version read here goes into
			// lastSyncVersion, and contactVersion is left null for the caller to fill.
			if (cursor != null && cursor.moveToNext()) {
				return new ContactAndServerId(rawContactId, cursor.getString(0),
						cursor.getInt(1), null);
			}
			return null;
		} finally {
			IO.safeClose(cursor);
		}
	}

	/**
	 * @return returns a map of all existing rows that have a server id, keyed by server id
	 */
	public synchronized Map<String, ContactAndServerId> getServerIdInfos() {
		String[] columns = new String[] { RAW_CONTACT_ID_FIELD, SERVER_ID_FIELD, LAST_SYNC_VERSION_FIELD };
		Map<String, ContactAndServerId> retval = new HashMap<String, ContactAndServerId>();
		Cursor cursor = null;
		try {
			cursor = database.query(TABLE_RAWCONTACTS, 
				columns, 
				SERVER_ID_FIELD+" IS NOT NULL", 
				null, 
				null, 
				null,
				null);

			// A null cursor yields an empty map.
			if (cursor == null) {
				return retval;
			}
			while (cursor.moveToNext()) {
				// If two rows share a server id, the row that comes later in cursor order replaces
				// the earlier one in the map.
				retval.put(cursor.getString(1), new ContactAndServerId(cursor.getLong(0),
					cursor.getString(1), cursor.getInt(2), null));
			}
		} finally {
			IO.safeClose(cursor);
		}
		return retval;
	}

	public synchronized ContactGroupId getGroupIdInfo(long groupId) {
		String[] columns = new String[] { LAST_SYNC_VERSION_FIELD };
		String[] selectionArgs = new String[] { Long.toString(groupId) };

		Cursor cursor = null;
		try {
			cursor = database.query(TABLE_GROUP, columns, SELECTION_GROUP_ID_FIELD, 
				selectionArgs, null, null, null);

			if (cursor != null && cursor.moveToNext()) {
				// The stored version becomes lastSyncVersion, and contactGroupVersion stays null.
				return new ContactGroupId(groupId, cursor.getInt(0), null);
			}
			return null;
		} finally {
			IO.safeClose(cursor);
		}
	}
	
	public synchronized List<ContactAndServerId> getMissingContacts(String presentContactIdStr) {
		// The argument is placed into the SQL text as it stands, so it has to be a comma-separated
		// list of ids. For example, "12,15,40" gives "RawContactId NOT IN(12,15,40)" and returns
		// every stored row whose id is not one of those three.
		String selection = RAW_CONTACT_ID_FIELD +" NOT IN("+presentContactIdStr+")";
		String[] columns = new String[] { RAW_CONTACT_ID_FIELD, SERVER_ID_FIELD, LAST_SYNC_VERSION_FIELD };
		Cursor cursor = null;
		List<ContactAndServerId> retVal = new ArrayList<ContactAndServerId>();
		try {
			cursor = database.query(TABLE_RAWCONTACTS, columns, selection, null, 
				null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					retVal.add(new ContactAndServerId(cursor.getLong(0), 
						emptyToNull(cursor.getString(1)), cursor.getInt(2), null));
				}
			}
		} finally {
			IO.safeClose(cursor);
		}
		return retVal;
	}
	
	public synchronized List<ContactGroupId> getMissingGroups(String presentGroupIdStr) {
		// Same contract as getMissingContacts: the argument must be a comma-separated list of
		// group ids.
		String selection = GROUP_ID_FIELD +" NOT IN("+presentGroupIdStr+")";
		String[] columns = new String[] { GROUP_ID_FIELD, LAST_SYNC_VERSION_FIELD };
		Cursor cursor = null;
		List<ContactGroupId> retVal = new ArrayList<ContactGroupId>();
		try {
			cursor = database.query(TABLE_GROUP, columns, selection, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					retVal.add(new ContactGroupId(cursor.getLong(0), cursor.getInt(1), null));
				}
			}
		} finally {
			IO.safeClose(cursor);
		}
		return retVal;
	}


	private String emptyToNull(String value) {
		// Null, the empty string and strings made only of whitespace all map to null; any other
		// value is returned unchanged.
		return (value == null || value.trim().equals(""))? null : value;
	}
	
	/**
	 * Writing an explicit SQL NULL means an update with no server id clears the stored one, which
	 * keeps that row out of getServerIdInfos.
	 */
	private void putNullableString(ContentValues values, String key, String value) {
		if (value == null) {
			values.putNull(key);
		}
		else {
			values.put(key, value);
		}
	}
	
	public synchronized int deleteContacts(List<ContactAndServerId> contactIds) {
		int retval = 0;
		try {
			database.beginTransaction();
			for (ContactAndServerId contactId : contactIds) {
				// Only the contact id of each entry is used; ids that have no row add 0 to the
				// count. All the deletes commit together, or none do if an exception comes before
				// setTransactionSuccessful.
				retval += database.delete(TABLE_RAWCONTACTS, SELECTION_RAW_CONTACT_ID, 
					new String[] { Long.toString(contactId.getContactId()) });
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		return retval;
	}
	
	
	
	public synchronized int deleteGroups(List<ContactGroupId> groupIds) {
		int retval = 0;
		try {
			database.beginTransaction();
			for (ContactGroupId groupId : groupIds) {
				// Returns the total number of rows removed; as with contacts, all the deletes
				// commit together or none do.
				retval += database.delete(TABLE_GROUP, SELECTION_GROUP_ID_FIELD, 
					new String[] { Long.toString(groupId.getGroupId()) });
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		return retval;
	}
	
	public synchronized void insertContactVersion(ContactAndServerId contact) {
		try {
			database.beginTransaction();
			// A null version writes nothing, and returning before setTransactionSuccessful makes
			// the finally end the transaction without committing it.
			if (contact.getContactVersion() == null) {
				logger.warn("RawContactVersion is somehow null! Do something about this!: "+
					contact.getContactId());
				return;
			}
			ContentValues vals = new ContentValues();
			putNullableString(vals, SERVER_ID_FIELD, contact.getServerId());
			// The contact's current version is stored as its last sync version, which is how a
			// finished sync is recorded.
			vals.put(LAST_SYNC_VERSION_FIELD, contact.getContactVersion());
			vals.put(RAW_CONTACT_ID_FIELD, contact.getContactId());
			// If the id already has a row, the primary key makes this insert fail instead of
			// replacing that row.
			database.insert(TABLE_RAWCONTACTS, null, vals);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	
	/**
	 * A common synchronized method for inserting and updating raw contact values
	 * 
	 * @return returns the updated rows if update is set to true
	 */
	
	public synchronized int insertOrUpdateContactVersion(
			List<ContactAndServerId> contactIds, boolean update) {
		// Only updates are counted, so insert mode always returns 0.
		int updatedRows = 0;
		try {
			database.beginTransaction();
			for (ContactAndServerId contact : contactIds) {
				// Entries with a null version are skipped, while the rest of the list is still
				// written and committed.
				if (contact.getContactVersion() == null) {
					logger.warn("RawContactVersion is somehow null! "
							+ "Do something about this!: "
							+ contact.getContactId());
					continue;
				}
				ContentValues vals = new ContentValues();
				putNullableString(vals, SERVER_ID_FIELD, contact.getServerId());
				vals.put(LAST_SYNC_VERSION_FIELD, contact.getContactVersion());
				if (update) {
					// Update mode matches on RawContactId and leaves it out of the values; an id
					// with no row adds 0 and is not inserted.
					updatedRows += database.update(TABLE_RAWCONTACTS, vals,
							SELECTION_RAW_CONTACT_ID, new String[] { Long
									.toString(contact.getContactId()) });
				} else {
					vals.put(RAW_CONTACT_ID_FIELD, contact.getContactId());
					database.insert(TABLE_RAWCONTACTS, null, vals);
				}
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

		return updatedRows;
	}

	/**
	 * A common synchronized method for inserting and updating group values
	 * 
	 * @return returns the updated rows if update is set to true
	 */
	
	public synchronized int insertOrUpdateGroupVersion(
			List<ContactGroupId> groups, boolean update) {
		int updatedRows = 0;
		try {
			database.beginTransaction();
			for (ContactGroupId group : groups) {
				// Groups are keyed only by id, and the current group version becomes the stored
				// last sync version.
				if (group.getContactGroupVersion() == null) {
					logger.warn("Contact group Version is somehow null! "
							+ "Do something about this!: "
							+ group.getGroupId());
					continue;
				}
				ContentValues vals = new ContentValues();
				vals.put(LAST_SYNC_VERSION_FIELD, group.getContactGroupVersion());
				if (update) {
					updatedRows += database.update(TABLE_GROUP, vals,
							SELECTION_GROUP_ID_FIELD, new String[] { Long
									.toString(group.getGroupId()) });
				} else {
					vals.put(GROUP_ID_FIELD, group.getGroupId());
					database.insert(TABLE_GROUP, null, vals);
				}
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

		return updatedRows;
	}

	
	
	public synchronized void deleteAllContactVersions() {
		// The where clause "1" is true for every row, so the whole table is emptied as a single
		// statement.
		database.delete(TABLE_RAWCONTACTS, "1", null);
	}
	
	public synchronized void deleteAllGroupVersions() {
		database.delete(TABLE_GROUP, "1", null);
	}

	
	@Override
	public void onCreateTable(SQLiteDatabase db, Context context) {
		// A fresh database gets the ServerID column straight from the create statement, so
		// upgradeTableV3 runs only when an older file is upgraded.
		db.execSQL(SQL_CREATE_TABLE_RAWCONTACTSVERSION);
		db.execSQL(SQL_CREATE_INDEX_RAWCONTACTSVERSION);
		db.execSQL(SQL_CREATE_TABLE_GROUPVERSION);
		db.execSQL(SQL_CREATE_INDEX_GROUPVERSION);
	}

	@Override
	public void onUpgradeDataBase(SQLiteDatabase db, int oldVersion,
			int newVersion, Context context) {
		// The two branches are independent. For example, an upgrade from 1 to 3 first creates the
		// group table and then adds the server id column, while an upgrade from 2 to 3 runs only
		// the second step.
		if (oldVersion == 1)
		{
			db.execSQL(SQL_CREATE_TABLE_GROUPVERSION);
		}
		if (newVersion == 3)
		{
			upgradeTableV3(db);
		}
	}
	
	/**
	 * Adds the server ID column and its index to the raw contacts table
	 */
	private void upgradeTableV3(SQLiteDatabase db)
	{
		// Existing rows get NULL in the new column, so they stay out of getServerIdInfos until a
		// server id is written for them.
		db.execSQL("ALTER TABLE "+TABLE_RAWCONTACTS+" ADD COLUMN "+SERVER_ID_FIELD+" TEXT");
		db.execSQL("CREATE INDEX serverIDIndx ON "+TABLE_RAWCONTACTS+" ("+SERVER_ID_FIELD+" ASC);");
	}

}
