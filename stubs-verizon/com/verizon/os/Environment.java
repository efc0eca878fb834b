package com.verizon.os;

import java.io.File;
import java.util.Arrays;

/**
 * Stand-in: the Verizon device's com.verizon.os.Environment, which VZWEnvironment reaches by
 * reflection. Kept out of the build's class path: only a run that plays a Verizon device loads it
 * (see VZWEnvironmentTest). The device's storage volumes are the directories under the mount root
 * named by the system property verizon.storage (default /storage); all but the built-in ones
 * (emulated, self) are removable.
 */
public class Environment {

    public static File[] getExternalStorage() {
        File[] volumes = new File(System.getProperty("verizon.storage", "/storage")).listFiles(File::isDirectory);
        Arrays.sort(volumes);
        return volumes;
    }

    public static boolean isExternalStorageRemovable(String path) {
        String name = new File(path).getName();
        return !name.equals("emulated") && !name.equals("self");
    }
}
