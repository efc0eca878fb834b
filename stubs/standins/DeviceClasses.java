package standins;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

/**
 * Stand-in machinery (a Java agent, -javaagent:target/stubs/device-classes.jar): Robolectric loads
 * the platform's classes from android-all ahead of the class path, so a device class that the
 * older platform had in another form is put in place here, from the stand-in compiled in stubs/.
 */
public class DeviceClasses {

    static final List<String> REPLACED = Arrays.asList("com/android/internal/os/PowerProfile");

    public static void premain(String args, Instrumentation instrumentation) {
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined,
                    ProtectionDomain domain, byte[] bytes) {
                if (loader == null || !REPLACED.contains(name)) {
                    return null;
                }
                try {
                    // the stand-in's class file, in a directory of the class path (not a jar)
                    Enumeration<URL> urls = ClassLoader.getSystemClassLoader().getResources(name + ".class");
                    while (urls.hasMoreElements()) {
                        URL url = urls.nextElement();
                        if (url.getProtocol().equals("file")) {
                            try (InputStream in = url.openStream()) {
                                return in.readAllBytes();
                            }
                        }
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                return null;
            }
        });
    }
}
