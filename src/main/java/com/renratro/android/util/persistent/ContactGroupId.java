/*
 * Pairs a contact group id with two nullable version numbers, and is the type ContactSyncDatabase
 * takes in and hands back for group rows. The id is fixed, while both versions can be set later.
 */
package com.renratro.android.util.persistent;

public class ContactGroupId {
	/**
	 * 
	 * @param groupId the id of the contact group
	 */
	public ContactGroupId(long groupId) {
		this(groupId, null);
	}
	
	public ContactGroupId(long groupId, Integer contactGroupVersion) {
		// This form fills the current group version and leaves lastSyncVersion null; note that the
		// three-argument constructor takes lastSyncVersion first.
		this(groupId, null, contactGroupVersion);
	}
	public ContactGroupId(long groupId, Integer lastSyncVersion, Integer contactGroupVersion) {
		this.groupId = groupId;
		this.lastSyncVersion = lastSyncVersion;
		this.contactGroupVersion = contactGroupVersion;
	}
	
	public long getGroupId() {
		return groupId;
	}
	
	public Integer getContactGroupVersion() {
		return contactGroupVersion;
	}
	
	public void setContactGroupVersion(Integer contactGroupVersion) {
		this.contactGroupVersion = contactGroupVersion;
	}
	
	public Integer getLastSyncVersion() {
		return lastSyncVersion;
	}
	
	public void setLastSyncVersion(Integer lastSyncVersion) {
		this.lastSyncVersion = lastSyncVersion;
	}
	private final long groupId;
	private Integer lastSyncVersion;
	private Integer contactGroupVersion;
}
