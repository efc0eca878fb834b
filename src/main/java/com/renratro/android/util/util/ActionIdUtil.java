package com.renratro.android.util.util;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Used to manage the action id's saved for actions.
 */
public class ActionIdUtil {

    /** The Constant logger. */
    private static final Logger logger = LoggerFactory.getLogger(ActionIdUtil.class);

    /**
     * The file used to persist the action id's on local disk.
     */
    private static final String ACTION_FILENAME = "actionfile";

    /**
     * Action id name.
     */
    public static final String ACTION_ID = "actionid";

    /** The action instance. */
    private static ActionIdUtil actionInstance = null;

    /**
     * Default constructor for the object.
     * 
     * @param context the context
     */
    private ActionIdUtil(Context context) {
        readFileToHashMap(context);
    }

    /**
     * Singular instance of the action id's. map.
     * 
     * @param context sending context
     * @return returns instance of the object
     */
    public static ActionIdUtil getInstance(Context context) {
        if (actionInstance == null) {
            actionInstance = new ActionIdUtil(context);
        }
        return actionInstance;
    }

    /**
     * Returns a new action number that is is generated from the current time
     * and the string "+".
     * 
     * @return a random action id.
     */
    public static String getRandomActionId() {
        return "+" + System.currentTimeMillis();
    }

    /**
     * Used to save the actionId for a specific action.
     * 
     * @param context the context
     * @param action name of the action.
     */
    public void saveActionId(Context context, String action) {
        saveActionId(context, action, getRandomActionId());
    }

    /**
     * Used to save the actionId for a specific action.
     * 
     * @param context the context
     * @param action name of the action.
     * @param actionId the action id to save with the action
     */
    public void saveActionId(Context context, String action, String actionId) {
        boolean actionAdded = false;
        for (String[] command : COMMAND_ACTIONS) {
            if (command[0].equals(action)) {
                for (int i = 1; i < command.length; i++) {
                    addActionId(command[i], actionId);
                }
                actionAdded = true;
                break;
            }
        }
        if (!actionAdded) {
            addActionId(action, actionId);
        }
        writeHashMapToFile(context);
    }

    /**
     * If actionId is Null then delete else add the action id.
     * 
     * @param action the name of the action
     * @param actionId the action id to save
     */
    private void addActionId(String action, String actionId) {
        if (actionId == null) {
            actionMap.remove(action);
        }
        else {
            actionMap.put(action, actionId);
        }

    }

    /**
     * Accessor to retrieve the actionId with the name of the action.
     * 
     * @param action name of the action
     * @return a valid action id
     */
    public String getActionId(String action) {
        String id = null;
        if (actionMap == null || actionMap.get(action) == null) {
            id = getRandomActionId();
        }
        else {
            id = actionMap.get(action).toString();
        }
        return id;
    }

    /** Each command followed by the actions whose id it sets. */
    public String[][] COMMAND_ACTIONS = {
            {
                    "gpsrefresh",
                    "gpsrefresh"
            },
            {
                    "soundalert",
                    "soundalert"
            },
            {
                    "lock",
                    "lock"
            },
            {
                    "unlock",
                    "lock"
            },
            {
                    "wipe",
                    "wipe",
                    "sync",
                    "lock"
            },
            {
                    "wipeonly",
                    "wipe",
                    "lock"
            },
            {
                    "delete",
                    "wipe",
                    "sync"
            },
            {
                    "wipefactory",
                    "wipe",
                    "sync"
            },
            {
                    "wipefactoryonly",
                    "wipe"
            },
            {
                    "sync",
                    "sync"
            },
            {
                    "startScan",
                    "startScan"
            },
    };

    /** The actions. */
    private HashMap<String, String> actionMap;

    /**
     * Write the actions to file. Delete the existing file and then write
     * each action out to file.
     * 
     * @param context the context
     */
    private void writeHashMapToFile(Context context) {
        // delete any existing actions
        deleteAllActions(context);

        // if there is at least one action save it other bypass.
        if (actionMap.size() > 0) {

            OutputStream outputStream = openFileStoreOutputStream(context);
            if (outputStream != null) {
                DataOutputStream dataOutputStream 
                        = new DataOutputStream(outputStream);
                try {

                    // store the length of the array and each action
                    dataOutputStream.writeInt(actionMap.size());
                    Set<Map.Entry<String, String>> actions = actionMap.entrySet();
                    for (Map.Entry<String, String> entry : actions) {
                        dataOutputStream.writeUTF(entry.getKey());
                        dataOutputStream.writeUTF(entry.getValue());
                    }

                }
                catch (IOException e) {
                    logger.error("Failed to write actions", e);
                    // delete the file if there was an issue writing.
                    deleteAllActions(context);
                }
                IO.safeClose(dataOutputStream);
                IO.safeClose(outputStream);
            }
        }
    }

    /**
     * Reads the saved actions from file into the map.
     * @param context the context
     */
    private void readFileToHashMap(Context context) {
        actionMap = new HashMap<String, String>();
        
        InputStream inputStream = openFileStoreInputStream(context);
        if (inputStream != null) {
            DataInputStream dataInputStream 
                    = new DataInputStream(inputStream);
            try {
                int length = dataInputStream.readInt();
                for (int i = 0; i < length; i++) {
                    String action = dataInputStream.readUTF();
                    String actionId = dataInputStream.readUTF();
                    actionMap.put(action, actionId);
                }
            }
            catch (IOException e) {
                logger.error("Failed to read action's", e);
                deleteAllActions(context);
            }
            IO.safeClose(dataInputStream);
            IO.safeClose(inputStream);
        }
    }

    /**
     * Delete the file utility.
     * 
     * @param context sending context.
     */
    private void deleteAllActions(Context context) {
        context.deleteFile(ACTION_FILENAME);
    }

    /**
     * To hide our implementation about the location of the action file, we
     * decided to write this utility method to provide us with the output stream
     * that we would generally want.
     * 
     * @param context The Context within which we are running.
     * @return The output stream for the action file.
     */
    private OutputStream openFileStoreOutputStream(Context context) {
        FileOutputStream outputStream = null;
        try {
            outputStream = context.openFileOutput(ACTION_FILENAME, Context.MODE_APPEND);
        }
        catch (FileNotFoundException e) {
            logger.warn("Failed to open: " + ACTION_FILENAME, e);
        }

        return outputStream;
    }

    /**
     * To hide our implementation about the location of the action file, we
     * decided to write this utility method to provide us with the input stream
     * that we would generally want.
     * 
     * @param context The Context within which we are running.
     * @return The input stream for the action file.
     */
    private InputStream openFileStoreInputStream(Context context) {
        InputStream inputStream = null;

        // first check if the file exists to prevent an exception
        File file = context.getFileStreamPath(ACTION_FILENAME);

        if (file.exists()) {
            try {
                inputStream = context.openFileInput(ACTION_FILENAME);
            }
            catch (FileNotFoundException e) {
                logger.warn("Failed to open: " + ACTION_FILENAME, e);
            }
        }
        return inputStream;
    }
}
