/*
 * Checks that ContactSyncDatabase keeps contact and group sync versions, so that a fresh instance
 * reads what an earlier one wrote, and how it reports stored rows missing from a list of ids that
 * are present.
 */
package com.renratro.android.util.persistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactSyncDatabaseTest {

    /**
     * Clears the private static _instance by reflection so that getInstance builds a new object;
     * the stored rows remain, as the reads after the second call show.
     */
    private static ContactSyncDatabase newInstance() throws Exception {
        Field instance = ContactSyncDatabase.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        return ContactSyncDatabase.getInstance(context);
    }

    @Test
    public void keepsContactAndGroupVersionsAcrossANewInstance() throws Exception {
        ContactSyncDatabase database = newInstance();
        database.insertContactVersion(new ContactAndServerId(1, "s1", null, 5));
        // With false the rows are inserted, and contact 3 carries no version.
        database.insertOrUpdateContactVersion(Arrays.asList(new ContactAndServerId(2, "s2", null, 7),
            new ContactAndServerId(3, null, null, null)), false);
        // With true the existing contact 2 is updated to s2b and version 8, and the count of
        // changed rows, 1, is returned.
        assertEquals(1, database.insertOrUpdateContactVersion(
            Arrays.asList(new ContactAndServerId(2, "s2b", null, 8)), true));
        database.insertOrUpdateGroupVersion(Arrays.asList(new ContactGroupId(10, 4)), false);
        assertEquals(1, database.insertOrUpdateGroupVersion(Arrays.asList(new ContactGroupId(10, 6)), true));

        database = newInstance();
        assertEquals("contactId=2 serverId=s2b lastSyncVersion=8 contactVersion=null",
            database.getContactIdInfo(2).toString());
        assertNull("a contact without a version is skipped", database.getContactIdInfo(3));
        // Two rows come back: contacts 1 and 2.
        assertEquals(2, database.getServerIdInfos().size());
        assertEquals(Integer.valueOf(6), database.getGroupIdInfo(10).getLastSyncVersion());

        // Contact 9 was never stored, so only one of the two deletes is counted.
        assertEquals(1, database.deleteContacts(Arrays.asList(new ContactAndServerId(1), new ContactAndServerId(9))));
        assertEquals(1, database.deleteGroups(Arrays.asList(new ContactGroupId(10))));
        assertNull(database.getContactIdInfo(1));
        assertNull(database.getGroupIdInfo(10));
        // Removes the contact rows that are left, here contact 2.
        database.deleteAllContactVersions();
        assertNull(database.getContactIdInfo(2));
    }

    @Test
    public void missingIdsAreTheStoredRowsNotInThePresentList() throws Exception {
        ContactSyncDatabase database = newInstance();
        // Contact 2 gets a blank server id.
        database.insertOrUpdateContactVersion(Arrays.asList(new ContactAndServerId(1, "s1", null, 1),
            new ContactAndServerId(2, " ", null, 2), new ContactAndServerId(3, "s3", null, 3)), false);
        database.insertOrUpdateGroupVersion(Arrays.asList(new ContactGroupId(10, 1), new ContactGroupId(11, 2)), false);

        // The ids that are present go in as one comma-separated string; contact 2 is the stored
        // row not named, and its blank server id reads back as null.
        List<ContactAndServerId> missing = database.getMissingContacts("1,3");
        assertEquals(1, missing.size());
        assertEquals("contactId=2 serverId=null lastSyncVersion=2 contactVersion=null", missing.get(0).toString());
        // Group 11 is the stored group not named, and it comes back with its version 2.
        List<ContactGroupId> missingGroups = database.getMissingGroups("10");
        assertEquals(1, missingGroups.size());
        assertEquals(11, missingGroups.get(0).getGroupId());
        assertEquals(Integer.valueOf(2), missingGroups.get(0).getLastSyncVersion());
    }
}
