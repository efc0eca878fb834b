/*
 * Lists sync outcomes, each with a mutable description and operation code. Enum constants are
 * single shared instances, so setDescription and setOperationCode change the value every holder of
 * that constant sees, and a later call overwrites an earlier one. Every constant starts with a
 * one-space description and operation code 0.
 */
package com.renratro.android.util.enums;

/**
 * To keep the track of status  with its corresponding description of all types of sync.
 * 
 */
public enum SyncStatus
{

    // progress
    In_Progress(" "), 

    // success
    Success(" "), 
    // for re-try
    Retry_Immediately(" "), 
    // Network
    Network_Failure(" "),

    Task_Cancelled(" "),

    Log_In_Failed(" "),
    Sync_Failed(" "), 
    Storage_Limit_Reached(" "),
    Phone_Storage_Limit_Reached(" "),
    Airplane_Mode(" "), 
    SDCard_Not_Available(" "), 
    File_Not_Found(" "),
    Network_Settings_Error(" "), 
    Low_Battery(" "), 
    Time_Consuming(" "),
    System_Unavailable(" "),
    Network_Roaming_Error(" "),
    Application_Error(" ");

    private int operationCode;
    private String errorDescription = null;

    private SyncStatus(final String message)
    {
        this.errorDescription = message;
    }

    public String getDescription()
    {
        return this.errorDescription;
    }

    public void setDescription(final String message)
    {
        // Null becomes an empty string, so getDescription never returns null.
        this.errorDescription = message != null ? message : "";
    }

    public void setOperationCode(int code)
    {
        this.operationCode = code;
    }
    
    public int getOperationCode()
    {
        return this.operationCode;
    }


}
