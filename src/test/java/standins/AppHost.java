package standins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric, standing for the phone, boots the app from its manifest, the stand-ins
 * run, and one intent is delivered. Arguments: a component class (service, receiver or activity)
 * or an action, then extras as key=value (true and false are booleans, the rest strings). Further
 * intents, after ";", follow in the same app; the step "listener.up" brings a listener that
 * listener.down held down up.
 */
public class AppHost {

    public static void main(String[] args) {
        // JUnitCore cannot pass arguments to a test, so they travel in a property. Newlines count
        // as whitespace for the later split, so the arguments "Svc", "a=1", ";", "Next" become the
        // steps "Svc a=1" and "Next".
        System.setProperty("apphost.args", String.join("\n", args));
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when the whole run passed, and 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {

        @Test
        public void deliver() throws Exception {
            ShadowLog.stream = System.out;
            Application app = RuntimeEnvironment.getApplication();
            try (Standins standins = Standins.startAll()) {
                for (String step : System.getProperty("apphost.args").split(";")) {
                    String[] args = step.trim().split("\\s+");
                    if (args[0].equals("listener.up")) {
                        System.clearProperty("listener.down");
                        standins.servers.put("listener", ListenerStandin.start());
                        continue;
                    }
                    Intent intent = new Intent();
                    for (int i = 1; i < args.length; i++) {
                        // The limit of 2 lets a value itself contain "=". Each extra must have the
                        // form key=value, because a token without "=" has no pair[1] and throws.
                        String[] pair = args[i].split("=", 2);
                        // Only the exact words true and false become booleans; "True" stays a
                        // string.
                        if (pair[1].equals("true") || pair[1].equals("false")) {
                            intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
                        } else {
                            intent.putExtra(pair[0], pair[1]);
                        }
                    }
                    deliver(app, args[0], intent);
                }
                System.out.println("=== stand-ins received");
                for (String line : standins.report()) {
                    System.out.println(line);
                }
            }
            System.out.println("=== files of the app");
            list(app.getFilesDir().getParentFile());
        }

        private static void deliver(Application app, String target, Intent intent) throws Exception {
            Class<?> component = null;
            try {
                // The target is first tried as a class name. Failing that, it is treated as an
                // action.
                component = Class.forName(target);
            } catch (ClassNotFoundException e) {
                intent.setAction(target);
                // If no service matches the action, component stays null and the intent goes out
                // as an implicit broadcast below.
                ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
                if (service != null) {
                    component = Class.forName(service.serviceInfo.name);
                }
            }
            if (component != null && Service.class.isAssignableFrom(component)) {
                intent.setComponent(new ComponentName(app, component));
                @SuppressWarnings("unchecked")
                ServiceController<? extends Service> controller =
                        Robolectric.buildService((Class<? extends Service>) component, intent);
                // The service is created, then given one start command with flags 0 and start id
                // 1.
                Service service = controller.create().startCommand(0, 1).get();
                long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
                // An IntentService works on its own thread and stops itself when done.
                while (service instanceof android.app.IntentService
                        && !shadowOf(service).isStoppedBySelf() && System.nanoTime() < end) {
                    // The main looper is idled so the service's posted work runs, checking every
                    // 50 ms for up to 60 seconds. Other services skip the loop and are destroyed
                    // at once.
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(50);
                }
                controller.destroy();
            } else if (component != null && Activity.class.isAssignableFrom(component)) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> activity = (Class<? extends Activity>) component;
                // setup takes the activity through its launch lifecycle with the built intent.
                Robolectric.buildActivity(activity, intent).setup();
            } else {
                // Receivers get an explicit component. Everything else, including an action no
                // service matched, is broadcast implicitly.
                if (component != null && BroadcastReceiver.class.isAssignableFrom(component)) {
                    intent.setComponent(new ComponentName(app, component));
                }
                app.sendBroadcast(intent);
            }
            // Idling here runs the broadcast and any work posted on the main thread before the
            // check for started services.
            shadowOf(Looper.getMainLooper()).idle();
            // A service the app started (Robolectric only records it) runs next, as on the phone.
            Intent started = shadowOf(app).getNextStartedService();
            // Each call takes one recorded start, and the nested call takes the next. If the app
            // starts A and B, A is delivered first and B is delivered inside A's call.
            if (started != null) {
                deliver(app, started.getComponent().getClassName(), started);
            }
        }

        private static void list(File dir) {
            File[] files = dir.listFiles();
            // listFiles gives null for a path that is missing or is not a directory, and that
            // directory is then skipped silently.
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    list(file);
                } else {
                    System.out.println(file + " (" + file.length() + " bytes)");
                }
            }
        }
    }
}
