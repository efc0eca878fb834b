/*
 * Calls the hidden StorageManager volume listing by reflection and wraps each returned volume.
 */
package com.renratro.android.psscore.utils.reflectionproxies;

import android.os.storage.StorageManager;

import com.renratro.android.psscore.utils.ReflectedProxy;

public class StorageManagerReflected extends ReflectedProxy<StorageManager> {

    public StorageVolumeReflected[] getVolumeList() {
        Object[] storageVolumes = (Object[]) invokeMethod("getVolumeList");
        // Each platform volume is wrapped at the same index, so the result length matches; an
        // empty list yields an empty array.
        StorageVolumeReflected[] volList = new StorageVolumeReflected[storageVolumes.length];
        for (int i = 0; i < storageVolumes.length; i++) {
            volList[i] = wrap(StorageVolumeReflected.class, storageVolumes[i]);
        }
        return volList;
    }

}
