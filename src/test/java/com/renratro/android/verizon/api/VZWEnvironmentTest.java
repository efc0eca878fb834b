package com.renratro.android.verizon.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Environment;

import com.renratro.android.util.util.StorageUtil;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VZWEnvironmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A Verizon device: StorageUtil and VZWEnvironment loaded again by a class loader that also
     * sees com.verizon.os.Environment (stubs-verizon, compiled here).
     */
    private static ClassLoader verizonDevice() throws Exception {
        File classes = new File("target/stubs-verizon");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-d", classes.getPath(), "stubs-verizon/com/verizon/os/Environment.java"));
        URL[] path = {classes.toURI().toURL(), new File("target/classes").toURI().toURL()};
        return new URLClassLoader(path, VZWEnvironmentTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Every other class is loaded parent-first. Only these two are defined again by
                // this loader, because the parent's copies were loaded where the Verizon class
                // cannot be seen.
                if (!name.equals(StorageUtil.class.getName()) && !name.equals(VZWEnvironment.class.getName())) {
                    return super.loadClass(name, resolve);
                }
                // Under the per-name lock, an already defined class is reused, because calling
                // findClass twice for one name would fail with a duplicate definition.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }
        };
    }

    @Test
    public void storageIsTheRemovableVerizonVolumeOnlyOnAVerizonDevice() throws Exception {
        // On the plain class path there is no Verizon class, so VZWEnvironment gives null and
        // StorageUtil falls back to Android's own external storage directory.
        assertNull(VZWEnvironment.getExternalStorageDirectory());
        assertEquals(Environment.getExternalStorageDirectory(), StorageUtil.getExternalStorageDirectory());

        File storage = tmp.newFolder("storage");
        new File(storage, "emulated").mkdir();
        System.setProperty("verizon.storage", storage.getPath());
        ClassLoader verizon = verizonDevice();
        assertNull(verizon.loadClass(VZWEnvironment.class.getName()).getMethod("getExternalStorageDirectory").invoke(null));

        File card = new File(storage, "3A5F-1C0B");
        card.mkdir();
        Class<?> storageUtil = verizon.loadClass(StorageUtil.class.getName());
        assertEquals(card, storageUtil.getMethod("getExternalStorageDirectory").invoke(null));
        assertEquals(true, storageUtil.getMethod("isSDCardMounted").invoke(null));
    }

    @Test
    public void rootDetectionReceiverHandsOnlyRootStatusToItsHook() {
        final List<Intent> shown = new ArrayList<Intent>();
        // The hook is overridden so that every intent that reaches it is recorded instead of
        // shown.
        VZWRootDetectionReceiver receiver = new VZWRootDetectionReceiver() {
            @Override
            protected void ShowNotification(android.content.Context context, Intent intent) {
                shown.add(intent);
            }
        };
        Intent rootStatus = new Intent("com.verizon.security.ROOT_STATUS");
        receiver.onReceive(RuntimeEnvironment.getApplication(), rootStatus);
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("com.verizon.security.OTHER"));
        // A null intent must neither throw nor reach the hook, and neither must the intent with
        // another action; the count of 1 below proves this.
        receiver.onReceive(RuntimeEnvironment.getApplication(), null);
        assertEquals(1, shown.size());
        assertEquals(rootStatus, shown.get(0));
    }
}
