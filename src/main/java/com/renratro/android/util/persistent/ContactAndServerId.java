/*
 * Carries one raw contact's row id together with its server id and two version numbers, and is the
 * type ContactSyncDatabase takes in and hands back for contact rows. Only the contact id is fixed;
 * the other three fields may be null and can be changed after construction.
 */
package com.renratro.android.util.persistent;

public class ContactAndServerId {
	/**
	 * 
	 * @param contactId the rowid in the RawContact database table
	 */
	public ContactAndServerId(long contactId) {
		this(contactId, null);
	}
	
	public ContactAndServerId(long contactId, String serverId) {
		// Both version numbers start as null.
		this(contactId, serverId, null, null);
	}
	public ContactAndServerId(long contactId, String serverId, Integer lastSyncVersion, Integer contactVersion) {
		this.contactId = contactId;
		this.serverId = serverId;
		this.lastSyncVersion = lastSyncVersion;
		this.contactVersion = contactVersion;
	}
	
	public long getContactId() {
		return contactId;
	}
	
	public String getServerId() {
		return serverId;
	}
	
	public Integer getLastSyncVersion() {
		return lastSyncVersion;
	}
	
	public Integer getContactVersion() {
		return contactVersion;
	}
	
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	
	public void setContactVersion(Integer contactVersion) {
		this.contactVersion = contactVersion;
	}
	
	public void setLastSyncVersion(Integer lastSyncVersion) {
		this.lastSyncVersion = lastSyncVersion;
	}
	/**
	 * The contact id is the record's fixed identity, while the other fields are wrapper types so
	 * that a null can mean "not known".
	 */
	private final long contactId;
	private String serverId;
	private Integer lastSyncVersion;
	private Integer contactVersion;
	
	@Override
	public String toString() {
		// Null fields are printed as the text "null".
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("contactId=").append(contactId);
		stringBuilder.append(" serverId=").append(serverId);
		stringBuilder.append(" lastSyncVersion=").append(lastSyncVersion);
		stringBuilder.append(" contactVersion=").append(contactVersion);
		return stringBuilder.toString();
	}
}
