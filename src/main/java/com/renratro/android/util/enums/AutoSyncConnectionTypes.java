package com.renratro.android.util.enums;

/**
 * {@link AutoSyncConnectionTypes} and helper methods
 * 
 */
public enum AutoSyncConnectionTypes
{
    ALL_TYPES,
    WIFI,
    MOBILE_NETWORK,
    NONE;// Default Option if user does not select any connection type
    
    /**
     * Collect an {@link AutoSyncConnectionTypes} object from given {@link String}
     * <p>
     * Return {@link AutoSyncConnectionTypes#NONE} if no match is found
     * 
     * @param connectionTypes
     * @return AutoSyncConnectionTypes
     */
    public static AutoSyncConnectionTypes getAutoSyncConnectionTypes(String connectionTypes)
    {
        // Matches the constant name ignoring case. Null or unknown text gives NONE.
        for (AutoSyncConnectionTypes ast : AutoSyncConnectionTypes.values())
        {
            if (ast.name().equalsIgnoreCase(connectionTypes))
            {
                return ast;
            }
        }
        return NONE;
    }
    
    /**
     * Generate {@link AutoSyncConnectionTypes} object from given boolean values of CheckBoxes
     * 
     * @param wifiCheckBoxChecked
     *            whether the Wifi checkBox is checked
     * @param mobileNetworkCheckBoxChecked
     *            whether the mobile network checkBox is checked
     * @return
     *         ALL_TYPES if mobile network checkBox is checked</br>
     *         WIFI if only Wifi checkBox is checked</br>
     *         NONE if no checkBox is checked.
     */
    public static AutoSyncConnectionTypes generateAutoSyncConnectionTypesFromCheckBoxValues(boolean wifiCheckBoxChecked, boolean mobileNetworkCheckBoxChecked)
    {
        // The mobile network box takes precedence: if it is checked the result is ALL_TYPES
        // whatever the Wifi box says. MOBILE_NETWORK is never returned here.
        if (mobileNetworkCheckBoxChecked)
        {
            return ALL_TYPES;
        }
        else if (wifiCheckBoxChecked)
        {
            return AutoSyncConnectionTypes.WIFI;
        }
        else
        {
            return NONE;
        }
    }
}
