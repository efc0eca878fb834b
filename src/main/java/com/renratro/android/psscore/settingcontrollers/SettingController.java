package com.renratro.android.psscore.settingcontrollers;

import android.content.Intent;
import android.content.IntentFilter;

import java.io.Closeable;

/**
 * One device setting that can be read, changed and followed through its broadcasts.
 */
public interface SettingController extends Closeable {

    /**
     * Read the current state of the setting.
     * @return the state, or null when it cannot be read
     */
    Object getState();

    /**
     * Change the setting.
     * @param aState the new state, of the type getState returns or its JSON-like form
     * @return true if the change was made or started
     */
    boolean setState(Object aState);

    /**
     * @return filter for the broadcasts that tell of a change of this setting
     */
    IntentFilter getIntentFilter();

    /**
     * Turn a broadcast matched by getIntentFilter into state.
     * @param aIntent the broadcast received
     * @return the state it tells of, or null when it tells of none
     */
    Object getStateFromIntent(Intent aIntent);

    /**
     * @return name of the setting
     */
    String getSettingName();

    /**
     * @return true if the setting is available on the current device
     */
    boolean isAvailable();
}
