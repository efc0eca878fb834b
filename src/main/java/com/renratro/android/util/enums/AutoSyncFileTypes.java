package com.renratro.android.util.enums;

/**
 * {@link AutoSyncFileTypes} and helper methods
 * 
 */
public enum AutoSyncFileTypes
{
    CONTACTS_IMAGES_VIDEOS,
    CONTACTS_IMAGES,
    CONTACTS_VIDEOS,
    IMAGES_VIDEOS,
    CONTACTS,
    IMAGES,
    VIDEOS,
    NONE;//Default Option when user does not select any sync type settings
    
    /**
     * Converting AutoSyncFileTypes to readable string
     * 
     * @param fileTypes
     * @return
     */
    public static String getAutoSyncFileTypes(AutoSyncFileTypes fileTypes)
    {
        // Only "Contacts", "Videos" and "none" parse back through getAutoSyncFileTypes(String),
        // which matches constant names. "Photos" does not match IMAGES.
        String fileTypesValue = null;
        switch (fileTypes)
        {
        case CONTACTS_IMAGES_VIDEOS:
            fileTypesValue = "Contacts, Photos & Videos";
            break;
        case CONTACTS_IMAGES:
            fileTypesValue = "Contacts & Photos";
            break;
        case CONTACTS_VIDEOS:
            fileTypesValue = "Contacts & Videos";
            break;
        case IMAGES_VIDEOS:
            fileTypesValue = "Photos & Videos";
            break;
        case CONTACTS:
            fileTypesValue = "Contacts";
            break;
        case IMAGES:
            fileTypesValue = "Photos";
            break;
        case VIDEOS:
            fileTypesValue = "Videos";
            break;
        case NONE:
        default:
            fileTypesValue = "none";
            break;
        }
        return fileTypesValue;
    }
    
    /**
     * Collect an {@link AutoSyncFileTypes} object from given {@link String}
     * <p>
     * Return {@link AutoSyncFileTypes#NONE} if no match is found
     * 
     * @param fileTypes
     * @return AutoSyncFileTypes
     */
    public static AutoSyncFileTypes getAutoSyncFileTypes(String fileTypes)
    {
        for (AutoSyncFileTypes ast : AutoSyncFileTypes.values())
        {
            if (ast.name().equalsIgnoreCase(fileTypes))
            {
                return ast;
            }
        }
        return NONE;
    }
    
    /**
     * Get corresponding AutoSyncFileTypes by checking whether the given string contains "contacts", "pictures" and
     * "videos" (case-insensitive)
     * 
     * @param autoSyncFileTypesSelected
     * @return {@link AutoSyncFileTypes}
     */
    public static AutoSyncFileTypes generateAutoSyncFileTypesFromSMSString(String autoSyncFileTypesSelected)
    {
        // Lowercasing first makes the substring checks case-insensitive. A null argument throws
        // NullPointerException here.
        autoSyncFileTypesSelected = autoSyncFileTypesSelected.toLowerCase();
        boolean contactsSettingsHeaderChecked = autoSyncFileTypesSelected.contains("contacts");
        // Images are detected only by the word "pictures", so the "Photos" text from
        // getAutoSyncFileTypes selects no images.
        boolean imageSettingsHeaderChecked = autoSyncFileTypesSelected.contains("pictures");
        boolean videosSettingsHeaderChecked = autoSyncFileTypesSelected.contains("videos");
        
        return AutoSyncFileTypes.generateAutoSyncFileTypesFromCheckBoxValues(contactsSettingsHeaderChecked,
            imageSettingsHeaderChecked, videosSettingsHeaderChecked);
    }
    
    /**
     * Generate {@link AutoSyncFileTypes} object from give boolean values of CheckBoxes
     * 
     * @param contactscheckBoxChecked
     * @param imageSettingsHeaderChecked
     * @param videosSettingsHeaderChecked
     * @return {@link AutoSyncFileTypes}
     */
    public static AutoSyncFileTypes generateAutoSyncFileTypesFromCheckBoxValues(boolean contactscheckBoxChecked, boolean imageSettingsHeaderChecked, boolean videosSettingsHeaderChecked)
    {
        // Three-type checks run before two-type and single-type ones, so the most complete
        // combination wins. Reordering would let a narrower branch shadow a wider one, e.g. (true,
        // false, true) must give CONTACTS_VIDEOS.
        if (contactscheckBoxChecked && imageSettingsHeaderChecked && videosSettingsHeaderChecked)
        {
            return CONTACTS_IMAGES_VIDEOS;
        }
        else if (contactscheckBoxChecked && imageSettingsHeaderChecked)
        {
            return CONTACTS_IMAGES;
        }
        else if (contactscheckBoxChecked && videosSettingsHeaderChecked)
        {
            return CONTACTS_VIDEOS;
        }
        else if (imageSettingsHeaderChecked && videosSettingsHeaderChecked)
        {
            return IMAGES_VIDEOS;
        }
        else if (contactscheckBoxChecked)
        {
            return CONTACTS;
        }
        else if (imageSettingsHeaderChecked)
        {
            return IMAGES;
        }
        else if (videosSettingsHeaderChecked)
        {
            return VIDEOS;
        }
        else
        {
            return NONE;
        }
    }
    
    /**
     * Check if enabled option includes contact sync
     * 
     * @param fileTypes
     *            AutoSyncFileType selected
     * @return <b>true</b> if enabled option includes contact sync
     */
    public static boolean shouldPerformContactSyncTask(AutoSyncFileTypes fileTypes)
    {
        // NONE, IMAGES, VIDEOS, IMAGES_VIDEOS and null give false.
        return fileTypes == CONTACTS_IMAGES_VIDEOS
            || fileTypes == CONTACTS_IMAGES
            || fileTypes == CONTACTS_VIDEOS
            || fileTypes == CONTACTS;
    }
    
    /** Check if the given option includes images or videos or both */
    public static boolean shouldPerformFileSyncTask(AutoSyncFileTypes fileTypes)
    {
        // Substring test on the constant name, e.g. "contacts_images_videos" contains "images". A
        // null argument throws NullPointerException here, unlike shouldPerformContactSyncTask.
        boolean shouldPerformImageSync = fileTypes.name().toLowerCase().contains(IMAGES.name().toLowerCase());
        
        boolean shouldPerformVideosSync = fileTypes.name().toLowerCase().contains(VIDEOS.name().toLowerCase());
        
        return shouldPerformImageSync
            || shouldPerformVideosSync
            || fileTypes == CONTACTS_IMAGES_VIDEOS
            || fileTypes == CONTACTS_IMAGES
            || fileTypes == CONTACTS_VIDEOS
            || fileTypes == IMAGES_VIDEOS
            || fileTypes == IMAGES
            || fileTypes == VIDEOS;
    }
}
