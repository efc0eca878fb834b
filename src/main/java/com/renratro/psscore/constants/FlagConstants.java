/*
 * Holds string identifiers as public constants in a class with no state or methods, so other code
 * can refer to an identifier by field name instead of repeating the literal. Only the string
 * values exist at run time. Nothing here reads, checks or groups them; the line comments between
 * fields are the only grouping.
 */
package com.renratro.psscore.constants;

public class FlagConstants {
    /**
     * The only constructor is private, so other classes can neither instantiate nor extend this
     * class, and every member is reached statically, as in FlagConstants.BRANDING.
     */
    private FlagConstants() {}
    /**
     * Every field is static final and set from a literal, which makes it a compile-time constant.
     * The Java compiler copies the string into each class that uses it, so a changed value reaches
     * those classes only once they are recompiled too.
     */
    public static final String BRANDING = "Branding";
    /**
     * As constant expressions, these fields can also serve as case labels in a switch on a String.
     * That switch compares with equals, so a key from elsewhere must match the text exactly,
     * including case.
     */
    public static final String LOCK_HELPER_TOAST_LAYOUT = "LockScreenHelperToastLayout";
    public static final String CUSTOM_ABOUT_SCREEN_LAYOUT = "CustomAboutScreen";
    public static final String USE_GET_STARTED_PROVISIONING = "UseGetStartedProvisioning";
    public static final String SKIP_PROVISIONING = "SkipProvisioning";
    public static final String ABOUT_SCREEN_HIDE_REAL_VERSION_NUMBER = "AboutScreenHideRealVersionNumber";
    public static final String PHONE_NUMBER_MUST_MATCH_DEVICE = "PhoneNumberMustMatchDevice";
    public static final String ALLOW_REGISTRATION_WITH_NO_PHONE_NUMBER = "AllowRegistrationWithNoPhoneNumber";
    public static final String DO_PROPERTY_EXCHANGE_ANONYMOUS_IF_ALREADY_PROVISIONED = "doPropertyExchangeAnonymousOnProvisionedAccount";
    /**
     * Field name and string differ here. Lookups see only the string, so renaming the field keeps
     * the key unchanged, while editing the string changes the key for every user at once.
     */
    public static final String THREATSCAN_DISABLE_REALTIME_THREAT_DETECTION = "DisableGlobalSecurityService";
    public static final String ENABLE_LONG_LASTING_SERVICE = "EnableLongLastingServiceAndroid";
    // Analytics
    public static final String MIX_PANNEL_ANALYTICS = "MixPanelAnalytics";
    /**
     * 'QuickQuestion' and 'Mobile_SendQuickQuestionEmailToTechPros' further down are separate
     * keys. Sharing a word links nothing, because no code here relates one key to another.
     */
    public static final String QUICK_QUESTION = "QuickQuestion";
    /**
     * This value repeats the field name in upper snake case. Under case-sensitive String.equals it
     * would not match a camel-case spelling such as 'CallSupportPhoneNumberProperty'.
     */
    public static final String CALL_SUPPORT_PHONE_NUMBER_PROPERTY = "CALL_SUPPORT_PHONE_NUMBER_PROPERTY";
    /**
     * Some values carry a prefix and underscores, such as
     * 'Android_MainMenuActivity_ShouldShowHelpIcon'. The whole string, prefix included, is the
     * key, so code that drops the prefix addresses a different entry.
     */
    public static final String SHOULD_SHOW_ACTION_BAR_HELP_ICON = "Android_MainMenuActivity_ShouldShowHelpIcon";
    public static final String SHOW_CLICK_TO_CALL_ON_SUBSCREENS = "Android_ActionBar_CallSupportEnabled";
    public static final String CALL_SUPPORT_NO_DIALOG_WITH_STATS = "Android_ActionBar_CallSupportNoDialogWithStats";
    public static final String CALL_SUPPORT_COMING_SOON = "Android_ActionBar_CallSupportComingSoon";
    public static final String ENABLE_ANALYTICS = "EnableAndroidAnalytics";
    public static final String BATTERY_CHANGED_SERVICE_RESTART_DELAY = "BatteryChangedServiceRestartDelay";
    public static final String ENABLE_BATTERY_CHANGED_SERVICE = "BatteryChangedService_enabled";
    public static final String HAVE_START_SYNC_SERVICE_HANDLE_COUNTS = "ForceHandlingOfSyncCountsByStartSyncService";
    public static final String SCAN_MEDIA_ON_SDCARD_MOUNT = "ShouldScanMediaOnSdCardMount";
    public static final String HIDE_NOTIFICATIONS_FOR_SYNC = "HideNotificationsForSync";
    public static final String HIDE_NOTIFICATIONS_FOR_HEALTH_SCAN = "HideNotificationsForHealthScan";
    public static final String HIDE_NOTIFICATIONS_FOR_THREAT_SCAN = "HideNotificationsForScan";
    public static final String HIDE_NOTIFICATIONS_FOR_THREAT_SCAN_REMEDIES = "HideNotificationsForRemedies";
    /**
     * This value starts with a lower-case letter. Styles are mixed across the class, so copy each
     * string as written rather than deriving it from the field name.
     */
    public static final String USE_CUSTOM_SYNC_NOTIFICATION_LAYOUT = "useCustomSyncNotificationLayout";
    public static final String SHOW_SYNC_URL = "Android_SyncHome_ShowWebUrl";
    public static final String ENABLE_APPTIMIZE = "EnableApptimize";
    public static final String DEFAULT_TO_PORTRAIT_MODE = "defaultToPortraitMode";
    // GCM registration
    public static final String ENABLE_REGISTER_PSS_ON_GCM = "EnableRegisterPssOnGCM";
    // PCA
    public static final String PRIVACY_APP_LIST_ACTIVITY_SHOW_HELP_ICON = "Android_PrivacyAppsListActivity_ShouldShowHelpIcon";
    public static final String PRIVACY_APP_DETAILS_ACTIVITY_SHOW_HELP_ICON = "Android_PrivacyAppDetailsActivity_ShouldShowHelpIcon";
    public static final String PRIVACY_APP_DEFENDER_ACTIVITY_SHOW_HELP_ICON = "Android_PrivacyDefenderActivity_ShouldShowHelpIcon";
    public static final String CONNECTED_CAR_REPORT_FREQUENCY = "ConnectedCar_ReportFrequency";
    public static final String CONNECTED_CAR_DEBUG_MODE = "ConnectedCar_DebugMode";
    public static final String ENABLE_REMOTE_SESSIONS_PAGE = "EnableRemoteSessionPage"; 
    public static final String ASK_FOR_REMOTE_SESSION_FROM_AGENT = "Enable_AskForRemoteSessionFromAgent";
    public static final String DEFAULT_SECURITY_AUTO_SCAN_TIME = "DefaultSecurityAutoScanTime";	
    public static final String DEFAULT_SECURITY_AUTO_MEDIA_SCAN_ON = "DefaultSecurityAutoMediaScanOn";
    public static final String DEFAULT_SYNC_BACKUP_NIGHT_ONLY = "defaultSyncBackupNightOnly";
    public static final String DEFAULT_SYNC_CONNECTION_TYPE = "Android_Sync_DefaultAutoSyncConnectionTypes";
    public static final String ENABLE_ROOT_DETECTION_ANALYTICS = "RootDetectionAnalytics";
    public static final String NEW_USER_SKIP_TO_REGISTRATION_PAGE = "NewUserSkipToRegistrationPage";
    public static final String ENABLE_APPLICATION_USAGE_COLLECTING = "CollectApplicationsUsage_Enablement";
    public static final String ENABLE_PASSWORD_CONFIRMATION_ON_REGISTRATION = "EnableConfirmPasswordOnRegistrationAndroid";
    public static final String ENABLE_SECURITY_QUESTION_ON_REGISTRATION = "EnableSecurityQuestionOnRegistrationAndroid";
    public static final String ENABLE_PILOT_FOR_NON_SYSTEM_APP = "EnablePilotForNonSystemApp";
    public static final String ENABLE_SENDING_EMAIL_FOR_ANALYTICS = "EnableSendingEmailForAnalytics";
    // Async splash screen functionality
    public static final String ENABLE_ASYNC_SPLASH = "EnableAsyncSplash";
    public static final String ENABLE_PSS_REGISTRATION = "EnablePssRegistration";
    
    public static final String ENABLE_PSS_REPORTS = "EnablePssReportsAndroid";
    // Services are started in background
    public static final String ENABLE_PSS_SERVICES = "EnablePssServicesInBackground";
    // Asynchronous registration
    public static final String ASYNC_PSS_REGISTRATION = "AsyncPssRegistration";
    
    public static final String SHOULD_CHECK_FEATURE_FLAGS_ENABLEMENT = "ShouldCheckFeatureFlagsEnablement";

    public static final String EXPANDABLE_SETTINGS_DEFAULT_OPEN = "DefaultExpandableSettingsOpen";
    public static final String SHOW_EXPANDABLE_SETTINGS_IN_FRAGMENTS = "ShowExpandableSettingsInFragments";
    public static final String SHOW_SPEED_FEATURE = "ShowSpeedFeature"; 
    public static final String SHOW_APP_ASSIST_FEATURE = "ShowAppAssistFeature"; 
    public static final String SHOW_BATTERY_FEATURE = "ShowBatteryFeature"; 
    public static final String SHOW_CONNECTED_CAR_FEATURE = "ShowConnectedCarFeature"; 
    public static final String SHOW_SAFE_BROWSING = "ShowSafeBrowsing";
    public static final String SHOW_SECURITY_FEATURE = "ShowSecurityFeature";
    public static final String ENABLE_PSS_CANDIDATE_INTRO = "EnablePSSCandidateIntro";
    public static final String SHOW_UPGRADE_BUTTON = "ShowUpgradeButton";
    public static final String SUPPORT_NON_CONNECTED_DEVICES = "SupportNonConnectedDevices";
    public static final String SHOW_CONTACTS_BACKUP = "ShowContactsBackup";
    public static final String SHOW_PHOTOS_BACKUP = "ShowPhotosBackup";
    public static final String SHOW_VIDEOS_BACKUP = "ShowVideosBackup";
    public static final String ALLOW_SPECIAL_CHARACTERS_IN_PASSWORD = "allowSpecialCharactersInPassword";
    public static final String APP_INTRO_SLIDE_ORDER = "AppIntroSlideOrder";
    public static final String SKIP_SETUP_COMPLETE = "SkipSetupComplete";
    public static final String TRY_NEW_ALARM_SOUND = "tryNewAlarmSound";
    //Storage
    public static final String SHOW_STORAGE_FEATURE = "ShowStorageFeature";
    public static final String SHOW_STORAGE_FREE_SPACE = "ShowStorageFreeSpace";
    
    //Backup
    public static final String SHOW_BACKUP_FEATURE = "ShowBackupFeature";
    public static final String SHOW_BACKUP_FREE_SPACE = "ShowBackupFreeSpace";

    
    /**
     * This key is in lower snake case. String.equals treats
     * 'set_security_fragment_realtime_scan_default' and 'SetSecurityFragmentRealtimeScanDefault'
     * as different keys.
     */
    public static final String SET_SECURITY_FRAGMENT_REALTIME_SCAN_DEFAULT = "set_security_fragment_realtime_scan_default";
    
    // Ask Technical Professional
    public static final String SEND_QUICK_QUESTION_EMAIL_TO_TECH_PROS = "Mobile_SendQuickQuestionEmailToTechPros";
    
    public static final String ALLOW_GLOBAL_NUMBERS = "AllowGlobalNumbers";
    // Floating hints
    public static final String ENABLE_FLOATING_HINTS = "FloatingHintsEnabled";
    /**
     * A long field name can map to a much shorter value; only
     * 'transformForgotPasswordTextViewToLink' is the key.
     */
    public static final String TRANSFORM_WHOLE_FORGOT_PASSWORD_TEXTVIEW_TO_LINK_IN_CHANGEPINACTIVITY = "transformForgotPasswordTextViewToLink";
    
    // Threat Scan
     public static final String SHOW_CLOSE_ONLY_BUTTON_IN_THREAT_SCAN_COMPLETE_DIALOG = "showCloseOnlyButtonThreatScanComplete";
     public static final String SHOW_SECURITY_FRAGMENT_CLOUD_ACTIVITY_SHARE_BUTTON = "showSecurityFragmentCloudActivityShareButton";
     /**
      * As with THREATSCAN_DISABLE_REALTIME_THREAT_DETECTION, the field name and value diverge.
      * Callers receive only 'AndroidHideSecuritySetupProgressBar', so the name's wording does not
      * travel with the key.
      */
     public static final String SHOW_THREAT_SCAN_SIGNATURE_DOWNLOAD_DURING_SETUP = "AndroidHideSecuritySetupProgressBar";

    // Locate
    public static final String SHOW_LOCATE_FEATURE = "ShowLocateFeature";
    public static final String LOCATE_FRAGMENT_SHOW_LOCATE_WEBSITE = "LocateFragment_show_locate_website";
    
    // Device Speed
    public static final String SHOW_DEVICE_SPEED_SUMMARY = "show_device_speed_summary";

    /**
     * This key is a prefix of the tile key on the next line. Matching with
     * startsWith("MainMenuFragment_show_support_button") would accept
     * 'MainMenuFragment_show_support_button_tile' as well, while equals keeps the two apart.
     */
    public static final String SHOW_CLICK_TO_CALL_ON_MAIN_SCREEN = "MainMenuFragment_show_support_button";
    public static final String SHOW_CLICK_TO_CALL_TILE_ON_MAIN_SCREEN = "MainMenuFragment_show_support_button_tile";
}
