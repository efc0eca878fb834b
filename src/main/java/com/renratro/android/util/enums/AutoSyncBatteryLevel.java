/*
 * Converts sync battery-threshold settings between enum constants, display labels such as ">10%",
 * stored constant names, list positions and integer percentages. Each converter falls back to
 * NONE, "0%" or 0 when nothing matches, so callers get a usable value instead of null.
 */
package com.renratro.android.util.enums;

/**
 * It is defining the AutoSyncBatteryLevel
 * 
 */
public enum AutoSyncBatteryLevel
{
    FIVE,
    TEN,
    FIFTEEN,
    TWENTY,
    NONE;
    
    /**
     * Builds the label shown for a threshold. NONE and any unlisted constant fall through to "0%".
     * A null argument throws NullPointerException at the switch.
     */
    public static String getAutoSyncBatteryLevel(AutoSyncBatteryLevel batteryLevel)
    {
        String batteryLevelValue = null;
        switch (batteryLevel)
        {
        case FIVE:
            batteryLevelValue = ">5%";
            break;
        case TEN:
            batteryLevelValue = ">10%";
            break;
        case FIFTEEN:
            batteryLevelValue = ">15%";
            break;
        case TWENTY:
            batteryLevelValue = ">20%";
            break;
        case NONE:
        default:
            batteryLevelValue = "0%";
            break;
        }
        return batteryLevelValue;
    }
    
    /**
     * Reverse lookup by constant name, ignoring case, so "ten" gives TEN. A label such as ">10%"
     * is not a name and gives NONE, as does null, because equalsIgnoreCase(null) is false.
     */
    public static AutoSyncBatteryLevel getAutoSyncBatteryLevel(String batteryLevel)
    {
        for (AutoSyncBatteryLevel asbl : AutoSyncBatteryLevel.values())
        {
            if (asbl.name().equalsIgnoreCase(batteryLevel))
            {
                return asbl;
            }
        }
        return NONE;
    }
    
    /**
     * Return AutoSyncBatteryLevel enumeration for numerical value
     * 
     */
    public static AutoSyncBatteryLevel generateAutoSyncBatteryLevelFromIndex(int batteryLevel)
    {
        // Index 0 gives FIVE, 1 gives TEN and 2 gives TWENTY. Any other index, negative ones
        // included, gives NONE.
        AutoSyncBatteryLevel batteryLevelValue = null;
        switch (batteryLevel)
        {
        case 0:
            batteryLevelValue = FIVE;
            break;
        case 1:
            batteryLevelValue = TEN;
            break;
        case 2:
            batteryLevelValue = TWENTY;
            break;
        default:
            batteryLevelValue = NONE;
            break;
        }
        return batteryLevelValue;
    }
    
    /**
     * Return int value for corresponding AutoSyncBatteryLevel enumereation
     * 
     */
    public static int getIntValue(AutoSyncBatteryLevel autoSyncBatteryLevel)
    {
        // Percentage for numeric use. For example, TWENTY gives 20, while NONE and any unlisted
        // constant give 0. A null argument throws NullPointerException.
        int intValue = 0;
        
        switch (autoSyncBatteryLevel)
        {
        case FIVE:
            intValue = 5;
            break;
        case TEN:
            intValue = 10;
            break;
        case FIFTEEN:
            intValue = 15;
            break;
        case TWENTY:
            intValue = 20;
            break;
        default:
            intValue = 0;
        }
        
        return intValue;
    }
}
