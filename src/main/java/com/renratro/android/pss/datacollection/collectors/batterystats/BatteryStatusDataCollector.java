/*
 * Builds battery status reports for the collector framework. On the first report it copies the
 * analyzer's history since the last charge. On later runs it reads the current battery state,
 * serializes it to its own file in a private directory and increments a counter kept in shared
 * preferences. Once that counter reaches a configurable minimum, each readable persisted status is
 * loaded and its file deleted, the counter is reset to zero, and the statuses are sent together.
 * Until then getData returns null.
 */
package com.renratro.android.pss.datacollection.collectors.batterystats;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.util.Log;

import com.renratro.android.psscore.datacollection.DataCollectorBase;
import com.renratro.android.psscore.utils.reflectionproxies.battery.BatteryStatusItem;
import com.renratro.psscore.DataCollection.SharedEntity;
import com.renratro.psscore.utils.ConfigurationManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class BatteryStatusDataCollector extends
		DataCollectorBase
{
	/**
	 * Used when the configuration has no minimum-before-send value; at the 30-minute default
	 * frequency, 16 samples span about eight hours.
	 */
	private final int DEFAULT_MINIMUM_STATUSES_BEFORE_SEND_REPORT = 16;
	/**
	 * Private preferences file for this collector; in this class it stores just the counter under
	 * PERSISTED_BATTERY_REPORTS_COUNTER.
	 */
	private SharedPreferences mProvider;
	private static final Logger mLogger = LoggerFactory.getLogger(BatteryStatusDataCollector.class);
	private static final String PERSISTED_BATTERY_REPORTS_COUNTER = "PersistedBatteryReportCounter";
	/**
	 * Directory holding one serialized BatteryStatusItem per file, each named by a random UUID so
	 * separate samples get separate files.
	 */
	private File mDir;

	public BatteryStatusDataCollector(Context context)
	{
		super(context);
		mProvider = context
				.getSharedPreferences(BatteryStatusDataCollector.class.getSimpleName(),
						Context.MODE_PRIVATE);
		// create persistence dir
		File rootPersistenceDir = mContext.getDir("batterystatusespersistence", Context.MODE_PRIVATE);
		mDir = new File(rootPersistenceDir, "batterystatuses");
		// mkdir returns false when the directory already exists, which is the usual case after the
		// first construction, so its result is not checked.
		mDir.mkdir();
	}

	@Override
	public ArrayList<SharedEntity> getData()
	{
		ArrayList<SharedEntity> collectedData = null;
		AndroidBatteryStatusReport report = new AndroidBatteryStatusReport();
		collectedData = new ArrayList<SharedEntity>();

		// The first report takes the whole since-charged history at once and bypasses both file
		// persistence and the counter.
		if (getIsFirstTimeReport())
		{
			BatteryStatsAnalayzer analyzer = new BatteryStatsAnalayzer(mContext, BatteryStatsAnalayzer.DRAMELIN_STATS_SINCE_CHARGED);
			for (BatteryStatusItem item : analyzer.getBatteryHistoryItems())
			{
				report.BatteryStatusItems.add(item);
			}
		}
		else
		{
			// record the current status and send once enough have been persisted
			BatteryStatusItem status = getCurrentBatteryStatus();
			// Persisting before the threshold check means the current sample is counted: with 15
			// stored and a minimum of 16, this write makes 16 and the batch is sent now.
			persistBatteryStatus(status);

			if (!shouldSendReport())
			{
				// Null rather than an empty list signals that no report is ready yet.
				return null;
			}

			// Loads and removes the stored samples, which also resets the counter to zero.
			ArrayList<BatteryStatusItem> statuses = getAllPersistantStatuses();
			report.BatteryStatusItems.addAll(statuses);
		}

		collectedData.add(report);

		return collectedData;
	}

	private BatteryStatusItem getCurrentBatteryStatus()
	{
		// Passing a null receiver registers nothing and just returns the last sticky
		// ACTION_BATTERY_CHANGED broadcast.
		Intent batteryStatus = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int batteryMax = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		BatteryStatusItem item = new BatteryStatusItem();
		item.Time = new Date();
		// Scales the raw level to a percentage with integer division, so fractions are truncated;
		// for example, level 45 on scale 50 gives 45*100/50 = 90.
		item.BatteryLevel = batteryLevel * 100 / batteryMax;
		item.BatteryStatus = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		item.BatteryHealth = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
		item.BatteryPlugType = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		// Android reports temperature in tenths of a degree Celsius and voltage in millivolts; a
		// missing extra becomes -1.
		item.BatteryTemperatureInDc = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
		item.BatteryVoltageInMv = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);

		return item;
	}

	@Override
	protected long getDefaultFrequency()
	{
		return 1800000;// 30min
	}
	
	@Override
	public long getMinimumIntervalInMinutes()
	{
		return 20;
	}

	protected Boolean shouldSendReport()
	{
		// The counter is raised by persistBatteryStatus and zeroed by getAllPersistantStatuses; a
		// missing key counts as 0.
		int numOfReportsPersistant = mProvider.getInt(PERSISTED_BATTERY_REPORTS_COUNTER, 0);
		int min = getMinStatusesToSendReport();

		// Strict less-than: reaching the minimum exactly is enough to send.
		if (numOfReportsPersistant < min)
		{
			Log.i("pssreports", String.format("BatteryStatusReport Delay from sending. %d statuses of %d",
					numOfReportsPersistant, min));
			return false;
		}

		return true;
	}

	public ArrayList<BatteryStatusItem> getAllPersistantStatuses()
	{
		ArrayList<BatteryStatusItem> result = new ArrayList<BatteryStatusItem>();
		// Items come back in listFiles order, which is not sorted by sample time.
		File[] files = mDir.listFiles();
		int failedTasksCount = 0;

		for (File file : files)
		{

			BatteryStatusItem status = null;
			ObjectInputStream in = null;
			try
			{
				in = new ObjectInputStream(new FileInputStream(file));
				status = (BatteryStatusItem) in.readObject();

				in.close();

				// A status is returned only when its file is also deleted, so the same sample is
				// not sent in a later batch.
				if (file.delete())
				{
					result.add(status);
				}

			}
			catch (NotSerializableException e)
			{
				// A file whose content cannot be deserialized is discarded so it is not retried on
				// every batch.
				file.delete();
				mLogger.error("failed to deserialize task, type is not serializable, path:" + mDir.getName(), e);
			}
			catch (OptionalDataException e)
			{
				// Primitive data found where an object was expected also makes the file unusable,
				// so it is removed without logging.
				file.delete();
			}
			// other read failures leave the file in place and move on
			catch (Exception e)
			{
			}
			finally
			{
				try
				{
					if (in != null)
					{
						in.close();
					}
				}
				catch (Exception e)
				{
					// just eat it
				}
			}
		}

		if (failedTasksCount > 0)
		{
			mLogger.error(String.format("Failed to process persisted repots,FailedTasksCount: %s, Path: %s",
					failedTasksCount, mDir.getName()));
			return null;
		}

		// This runs after the loop however many files were read, so the next batch counts only
		// samples persisted from here on.
		mProvider.edit().putInt(PERSISTED_BATTERY_REPORTS_COUNTER, 0).commit();
		return result;
	}

	private void persistBatteryStatus(BatteryStatusItem statusItem)
	{
		File file = new File(mDir, UUID.randomUUID().toString());
		ObjectOutputStream out = null;
		try
		{
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(statusItem);
		}
		catch (NotSerializableException e)
		{
			// Removes the partly written file so a truncated object is not left for
			// getAllPersistantStatuses; returning here also skips the counter increment.
			file.delete();
			mLogger.error(String.format("failed to persist report, type is not serializable, path: %s, type: %s",
					mDir.getName(), statusItem.getClass().getName()), e);
			return;
		}
		catch (IOException e)
		{
			file.delete();
			mLogger.error(String.format("failed to persist report, path: %s", mDir.getName()), e);
			return;
		}
		finally
		{
			try
			{
				if (out != null)
				{
					out.close();
				}
			}
			catch (IOException e)
			{
				// eat it please
			}
		}

		// The increment happens only after writeObject threw no exception, keeping the counter in
		// step with the stored files.
		int numOfReportsPersistant = mProvider.getInt(PERSISTED_BATTERY_REPORTS_COUNTER, 0);
		numOfReportsPersistant++;
		mProvider.edit().putInt(PERSISTED_BATTERY_REPORTS_COUNTER, numOfReportsPersistant).commit();
	}

	private int getMinStatusesToSendReport()
	{
		// A configured value overrides the default of 16 statuses.
		int minStatusesBeforeSend = ConfigurationManager.getInstance().get(
				"Mobile_ReportFrequency_BatteryStatusDataProvider_MinimumBeforeSend", Integer.class,
				DEFAULT_MINIMUM_STATUSES_BEFORE_SEND_REPORT);
		return minStatusesBeforeSend;
	}

	@Override
	public boolean hasEnoughPermission()
	{
		PackageManager pm = mContext.getPackageManager();
		// Checks the permission against this app's own package name.
		int hasPermission = pm.checkPermission("android.permission.BATTERY_STATS",
				mContext.getApplicationContext().getPackageName());
		if (hasPermission != PackageManager.PERMISSION_GRANTED)
		{
			return false;
		}

		return true;
	}
}
