package standins;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.IInterface;
import android.os.Parcel;

import com.android.internal.app.IBatteryStats;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Stand-in: the device's battery statistics service ("batterystats", the hidden IBatteryStats with
 * the older getStatistics(), which hands the statistics over as a marshalled parcel that
 * com.android.internal.os.BatteryStatsImpl reads back) and the battery's sticky
 * ACTION_BATTERY_CHANGED. The figures are a properties file: stubs/batterystats.properties, or the
 * file named by -Dstubs.batterystats; tests may install figures of their own.
 */
public class BatteryStatsStandin extends IBatteryStats.Default {

    private static Properties figures;

    /** The figures installed, else those of the data file. */
    public static synchronized Properties figures() {
        if (figures == null) {
            figures = load();
        }
        return figures;
    }

    public static Properties load() {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("stubs.batterystats", "stubs/batterystats.properties"))) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }

    /** Installs the data file's figures: the service, and the battery's sticky broadcast. */
    public static void install() {
        install(load());
    }

    public static synchronized void install(Properties deviceFigures) {
        figures = deviceFigures;
        // Robolectric's service manager gives out what is added here (its addService does nothing)
        try {
            Class.forName("org.robolectric.shadows.ShadowServiceManager")
                    .getMethod("addBinderService", String.class, Class.class, IInterface.class)
                    .invoke(null, "batterystats", IBatteryStats.class, new BatteryStatsStandin());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the battery statistics stand-in runs under Robolectric", e);
        }
        Context context = ActivityThread.currentApplication();
        context.sendStickyBroadcast(batteryChanged(
                Integer.parseInt(figures.getProperty("battery.level").trim()),
                Integer.parseInt(figures.getProperty("battery.status").trim())));
    }

    /** The battery's ACTION_BATTERY_CHANGED at the level and status, the rest from the figures. */
    public static Intent batteryChanged(int level, int status) {
        Properties f = figures();
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        intent.putExtra(BatteryManager.EXTRA_SCALE, Integer.parseInt(f.getProperty("battery.scale").trim()));
        intent.putExtra(BatteryManager.EXTRA_HEALTH, Integer.parseInt(f.getProperty("battery.health").trim()));
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, Integer.parseInt(f.getProperty("battery.plugged").trim()));
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.parseInt(f.getProperty("battery.temperature").trim()));
        intent.putExtra(BatteryManager.EXTRA_VOLTAGE, Integer.parseInt(f.getProperty("battery.voltage").trim()));
        return intent;
    }

    /** The statistics, marshalled as the service hands them over. */
    public byte[] getStatistics() {
        StringWriter text = new StringWriter();
        try {
            figures().store(text, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Parcel out = Parcel.obtain();
        out.writeString(text.toString());
        byte[] data = out.marshall();
        out.recycle();
        return data;
    }
}
