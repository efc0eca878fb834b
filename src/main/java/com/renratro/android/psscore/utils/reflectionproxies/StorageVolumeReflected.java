package com.renratro.android.psscore.utils.reflectionproxies;

import com.renratro.android.psscore.utils.ReflectedProxy;

/**
 * Proxy for one hidden StorageVolume, as StorageManagerReflected.getVolumeList gives them.
 */
public class StorageVolumeReflected extends ReflectedProxy<Object> {
}
