package com.renratro.android.verizon.api;

import java.io.File;
import java.lang.reflect.Method;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Uses reflection to detect whether the Verizon specific API is available and if so calls it.
 */
public class VZWEnvironment {

	private static final Logger logger = LoggerFactory.getLogger(VZWEnvironment.class);

    /**
     * @return The external storage directory reported by the Verizon API or null if unavailable
     */
    public static File getExternalStorageDirectory() {

        // When the class is absent, null is returned without logging anything.
        Class<?> environmentClass = null;   // test if the class is available with below try block (no point trying reflection if the class is missing)
        try {
             environmentClass = Class.forName("com.verizon.os.Environment");
        } catch (ClassNotFoundException e) {
             // ignore
        }

        if (environmentClass != null) {

            try {

                Method getExternalStorageMethod = environmentClass.getMethod("getExternalStorage",new Class<?>[]{});
                Method isExternalStorageRemovableMethod = environmentClass.getMethod("isExternalStorageRemovable", new Class<?>[]{String.class});

                File[] external_paths = (File[]) getExternalStorageMethod.invoke(environmentClass,new Object[]{});

                // return the first removable storage
                for (File file : external_paths) {
                    // A null array or a null Boolean throws here, and the catch below turns that
                    // into a null return.
                    Boolean isRemovable = (Boolean)isExternalStorageRemovableMethod.invoke(environmentClass,new Object[]{file.getPath()});
                    if (isRemovable.booleanValue() == Boolean.TRUE.booleanValue()) {
                        return file;
                    }
                }

            } catch (Exception e) {
                // Any reflection or invocation failure lands here and yields null.
                logger.debug("No Verizon API found to get External SD Card",e);
            }

        }

        // Null when the class is missing, no entry is removable, or a call failed.
        return null;

    }

} // class
