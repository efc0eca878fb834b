/*
 * Mutable holder for account, session, device and provisioning values, read and written through
 * plain getters and setters that do no validation. The constructor fixes the app version, which
 * has no setter, and sets the account identifier and the locale. Every other field starts as null,
 * zero or false until its setter runs. updateLocale replaces the locale only when its string form
 * differs from the current one.
 */
package com.renratro.android.util.dao;

import java.util.Locale;

public final class JabberServiceDao {
	private String password;
	private String serverUrl;
	private String persistentServerUrl;
	private String sessionId;
	private String accountIdentifier;
	private String endpointIdentifier;
	private String deviceIdentifier;
	private String phoneNumber;
	private final String appVersion;
	/**
	 * Three string fields share one declaration, each with its own getter and setter.
	 */
	private String email, securityQuestion, securityAnswer;
	private Locale locale;
	private String specialApplicationFeature;
	private String deviceIMEI;
	/**
	 * Kept as a string, not a boolean, and returned exactly as set.
	 */
	private String needsProvisioning;
	/**
	 * Read and written as getAppCodeVersion and setAppCodeVersion; an int apart from the string
	 * appVersion, and 0 until set.
	 */
	private int codeVersion;
	private boolean partialUser = false;
	private boolean ceEnabled = false;
	/**
	 * Written by setMultiDevicePrimaryPhoneNumber and apart from phoneNumber, which has its own
	 * accessors.
	 */
	private String primaryPhoneNumber;
	private String provisionStatus;
	private String hardwareId;
	private boolean userClaimsAccountExists;

	public JabberServiceDao(String appVersion, Locale locale) {
		// A null version is stored as "unknown", so getAppVersion never returns null.
		this.appVersion = appVersion == null ? "unknown" : appVersion;
		// Stays "anonymous" until setAccountIdentifier is called, which may also store null.
		this.accountIdentifier = "anonymous";
		this.setLocale(locale);
	}

	/**
	 * Throws NullPointerException when newLocale is null, or when the current locale is null
	 * because null was passed to the constructor or to setLocale. Locales with the same string
	 * form, such as two "en_US" instances, leave the stored object unchanged.
	 */
	public void updateLocale(Locale newLocale) {
		if (!newLocale.toString().equals(this.getLocale().toString()))
			this.setLocale(newLocale);
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String mSessionId) {
		this.sessionId = mSessionId;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String mServerUrl) {
		this.serverUrl = mServerUrl;
	}

	public String getPersistentServerUrl() {
		return persistentServerUrl;
	}

	public void setPersistentServerUrl(String mPersistentServerUrl) {
		this.persistentServerUrl = mPersistentServerUrl;
	}

	public String getAccountIdentifier() {
		return accountIdentifier;
	}

	public void setAccountIdentifier(String mAccountIdentifier) {
		this.accountIdentifier = mAccountIdentifier;
	}

	public String getEndpointIdentifier() {
		return endpointIdentifier;
	}

	public void setEndpointIdentifier(String mEndpointIdentifier) {
		this.endpointIdentifier = mEndpointIdentifier;
	}

	public String getDeviceIdentifier() {
		return deviceIdentifier;
	}

	public void setDeviceIdentifier(String mDeviceIdentifier) {
		this.deviceIdentifier = mDeviceIdentifier;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String mPhoneNumber) {
		this.phoneNumber = mPhoneNumber;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String mPassword) {
		this.password = mPassword;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getEmail() {
		return email;
	}

	public String getSecurityQuestion() {
		return securityQuestion;
	}

	public String getSecurityAnswer() {
		return securityAnswer;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setSecurityQuestion(String securityQ) {
		this.securityQuestion = securityQ;
	}

	public void setSecurityAnswer(String securityA) {
		this.securityAnswer = securityA;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getSpecialApplicationFeature() {
		return specialApplicationFeature;
	}

	public void setSpecialApplicationFeature(String specialApplicationFeature) {
		this.specialApplicationFeature = specialApplicationFeature;
	}

	public String getDeviceIMEI() {
		return deviceIMEI;
	}

	public void setDeviceIMEI(String deviceIMEI) {
		this.deviceIMEI = deviceIMEI;
	}

	public String getNeedsProvisioning() {
		return needsProvisioning;
	}

	public void setNeedsProvisioning(String needsProvisioning) {
		this.needsProvisioning = needsProvisioning;
	}

	public int getAppCodeVersion() {
		return codeVersion;
	}

	public void setAppCodeVersion(int codeVersion) {
		this.codeVersion = codeVersion;
	}

	public boolean getPartialUser() {
		return partialUser;
	}

	public void setPartialUser(boolean partialUser) {
		this.partialUser = partialUser;
	}

	public boolean getCeEnabled() {
		return ceEnabled;
	}

	/**
	 * Sets the value returned by getCeEnabled; the setter and getter names differ.
	 */
	public void setCEnabled(boolean ceEnabled) {
		this.ceEnabled = ceEnabled;
	}

	public void setMultiDevicePrimaryPhoneNumber(String primaryNumber) {
		this.primaryPhoneNumber = primaryNumber;
	}

	public String getMultiDevicePrimaryPhoneNumber() {
		return this.primaryPhoneNumber;
	}

	public String getProvisionStatus() {
		return provisionStatus;
	}

	public void setProvisionStatus(String provisionStatus) {
		this.provisionStatus = provisionStatus;
	}

	public String getHardwareId() {
		return hardwareId;
	}

	public void setHardwareId(String hardwareId) {
		this.hardwareId = hardwareId;
	}

	public void setUserClaimsAccountExists(boolean accountExists) {
		this.userClaimsAccountExists = accountExists;		
	}
	
	public boolean getUserClaimsAccountExists() {
		return userClaimsAccountExists;
	}
}
