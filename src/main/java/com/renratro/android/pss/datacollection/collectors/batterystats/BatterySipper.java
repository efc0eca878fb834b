/*
 * Models one power consumer in a battery breakdown: its drain type, optional reflected uid, raw
 * value array, and the time and traffic counters filled in elsewhere. The first array element
 * becomes the consumer's value, which is its sort key, and compareTo puts larger consumers first.
 * When a uid is given, the constructor resolves a display name and default package through
 * PackageManager. The result is kept in a per-instance cache keyed by the uid as text.
 */
package com.renratro.android.pss.datacollection.collectors.batterystats;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.renratro.android.psscore.utils.reflectionproxies.battery.BatteryStatsReflected;

import java.util.HashMap;

public class BatterySipper implements Comparable<BatterySipper>
{
    /**
     * Filled only by getName. Because each instance has its own cache and it starts empty, the
     * lookup made from the constructor always misses it.
     */
    final HashMap<String, UidToDetail> mUidCache = new HashMap<String, UidToDetail>();
    final Context mContext;
	public PowerUsageSummary.DrainType drainType;
	public BatteryStatsReflected.UidReflected uidObj;
	public String defaultPackageName;
	public String name;
	public double value;
	public double percent;
	public double noCoveragePercent;
	public long usageTime;
	public long cpuTime;
	public long gpsTime;
	public long wifiRunningTime;
	public long cpuFgTime;
	public double[] values;
	public long wakeLockTime;
	public long tcpBytesReceived;
	public long tcpBytesSent;

	/**
	 * With null sipperValues the value stays 0.0. The label is the starting name and may be
	 * replaced by uid-based resolution afterwards.
	 */
	BatterySipper(Context context, String label, PowerUsageSummary.DrainType type, BatteryStatsReflected.UidReflected uid, double[] sipperValues) {
        mContext = context;
	    uidObj = uid;
		values = sipperValues;
		name = label;
		drainType = type;
		if (sipperValues != null)
		{
			value = sipperValues[0];
		}

        if(uid != null) getQuickNameForUid(uid);
	}
	
    @Override
    public String toString()
    {
    	String result = "name:" + name +
    			" uid:" + ((uidObj!=null)?uidObj.getUid():null) +
    			" defaultPackageName:" + defaultPackageName + 
    			" value:" + value +
    			" percent:" + percent +
    			" drainType:" + drainType +
    			" usageTime:" + usageTime +
    			" cpuTime:" + cpuTime + 
    			" gpsTime:" + gpsTime +
    			" wifiRunningTime:" + wifiRunningTime +
    			" cpuFgTime:" + cpuFgTime +
    			" wakeLockTime:" + wakeLockTime +
    			" tcpBytesReceived:" + tcpBytesReceived +
    			" tcpBytesSent:" + tcpBytesSent +
    			" noCoveragePercent:" + noCoveragePercent;
    	return result;
    }

    double getSortValue() {
        return value;
    }

    double[] getValues() {
        return values;
    }

    /**
     * For example, values 5.0 and 2.0 compare as Double.compare(2.0, 5.0) = -1 from the first's
     * side, so 5.0 sorts ahead.
     */
    @Override
    public int compareTo(BatterySipper other) {
        // Return the flipped value because we want the items in descending order
        return Double.compare(other.getSortValue(), getSortValue());
    }

    /**
     * If the uid has no packages, uid 0 becomes "Android OS", a label of "mediaserver" becomes
     * "Mediaserver", and any other label is kept. Otherwise getName does the full lookup.
     */
    void getQuickNameForUid(BatteryStatsReflected.UidReflected uidReflected) {
        final int uid = uidReflected.getUid();
        final String uidString = Integer.toString(uid);
        if (mUidCache.containsKey(uidString)) {
            final UidToDetail utd = mUidCache.get(uidString);
            defaultPackageName = utd.packageName;
            name = utd.name;
        } else {
            // Uids without packages get a fixed name, app uids are resolved from their packages.
            final PackageManager pm = mContext.getPackageManager();
            final String[] packages = pm.getPackagesForUid(uid);
            if (packages == null) {
                if (uid == 0) {
                    name = "Android OS";
                } else if ("mediaserver".equals(name)) {
                    name = "Mediaserver";
                }
            } else {
                getName();
            }
        }
    }

    /**
     * Needs a non-null uidObj. A single-package uid takes that app's label. A multi-package uid
     * takes the first shared-user label found, or else keeps its current name. Either way the
     * result goes into the cache.
     */
    void getName() {
        final PackageManager pm = mContext.getPackageManager();
        final int uid = uidObj.getUid();

        String[] packages = pm.getPackagesForUid(uid);
        if (packages != null) {
            String[] packageLabels = new String[packages.length];
            // Labels overwrite this copy, so packages still holds raw names for defaultPackageName
            // and the shared-user loop.
            System.arraycopy(packages, 0, packageLabels, 0, packages.length);

            // Convert package names to user-facing labels where possible
            for (int i = 0; i < packageLabels.length; i++) {
                try {
                    ApplicationInfo ai = pm.getApplicationInfo(packageLabels[i], 0);
                    CharSequence label = ai.loadLabel(pm);
                    if (label != null) {
                        packageLabels[i] = label.toString();
                    }
                    if (ai.icon != 0) {
                        defaultPackageName = packages[i];
                        // Stops at the first app with an icon, so later entries stay as raw
                        // package names. An unknown package is skipped and also stays raw.
                        break;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }

            if (packageLabels.length == 1) {
                name = packageLabels[0];
            } else {
                // Look for an official name for this UID.
                for (String pkgName : packages) {
                    try {
                        final PackageInfo pi = pm.getPackageInfo(pkgName, 0);
                        if (pi.sharedUserLabel != 0) {
                            final CharSequence nm = pm.getText(pkgName,
                                    pi.sharedUserLabel, pi.applicationInfo);
                            if (nm != null) {
                                name = nm.toString();
                                // This can replace a default package already picked by the icon
                                // loop above.
                                if (pi.applicationInfo.icon != 0) {
                                    defaultPackageName = pkgName;
                                }
                                break;
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
            }

            String uidString = Integer.toString(uidObj.getUid());
            UidToDetail utd = new UidToDetail();
            utd.name = name;
            utd.packageName = defaultPackageName;
            mUidCache.put(uidString, utd);
        } else {
            // Just in case
            name = Integer.toString(uid);
        }
    }

    static class UidToDetail {
        String name;
        String packageName;
        Drawable icon;
    }
}
