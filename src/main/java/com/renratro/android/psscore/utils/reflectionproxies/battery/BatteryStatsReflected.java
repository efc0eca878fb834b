/*
 * Reads hidden platform battery statistics through reflection. The outer proxy finds the battery
 * stats service binder and returns its statistics as raw bytes. The nested proxies wrap per-uid,
 * process, wakelock, sensor, timer and history records. Most accessors call a method or read a
 * field on the wrapped object by name and unbox the result. Accessors that return platform objects
 * pass them through wrap to get the matching proxy. Static blocks copy platform constants into
 * public static fields, and a lookup failure is handed to invalidateProxy instead of being thrown.
 */
package com.renratro.android.psscore.utils.reflectionproxies.battery;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.renratro.android.psscore.utils.ReflectedProxy;
import com.renratro.android.psscore.utils.ReflectionUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BatteryStatsReflected extends ReflectedProxy<Object>
{

	private static final String BATTERY_STATS_STUB_CLASS_NAME = "com.android.internal.app.IBatteryStats$Stub";
	private static final String BATTERY_STATS_CLASS_NAME = "android.os.BatteryStats";

	public static int NUM_SCREEN_BRIGHTNESS_BINS;

	public static int WAKE_TYPE_PARTIAL;

	public static int STATS_SINCE_CHARGED;
	public static int STATS_SINCE_UNPLUGGED;

	/**
	 * The lookups run in order, so if one throws, the fields already read keep their values and
	 * the rest stay at Java's default of 0. The exception goes to invalidateProxy, so loading this
	 * class does not fail.
	 */
	static
	{
		try
		{
			NUM_SCREEN_BRIGHTNESS_BINS = (Integer) getStaticField( BATTERY_STATS_CLASS_NAME, "NUM_SCREEN_BRIGHTNESS_BINS" );
			WAKE_TYPE_PARTIAL = (Integer) getStaticField( BATTERY_STATS_CLASS_NAME, "WAKE_TYPE_PARTIAL" );

			STATS_SINCE_CHARGED = (Integer) getStaticField( BATTERY_STATS_CLASS_NAME, "STATS_SINCE_CHARGED" );
			STATS_SINCE_UNPLUGGED = (Integer) getStaticField( BATTERY_STATS_CLASS_NAME, "STATS_SINCE_UNPLUGGED" );
		}
		catch ( Exception e )
		{
			invalidateProxy( BatteryStatsReflected.class, e );
		}
	}

	/**
	 * First looks up the binder registered as batteryinfo. Only on KitKat or later, and only when
	 * that lookup gave null, does it try batterystats. The binder found, or null if neither lookup
	 * found one, is then given to the stub's asInterface.
	 */
	@Override
	public Object createReflectedObject( Object... params ) throws Exception
	{
		// Use old batteryinfo service
		IBinder batteryInfoService = (IBinder) ReflectionUtils.invokeMethod( "android.os.ServiceManager",
				"getService", new Class[] { String.class }, "batteryinfo" );

		if ( batteryInfoService == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
		{
			// Use new batterystats service
			batteryInfoService = (IBinder) ReflectionUtils.invokeMethod( "android.os.ServiceManager",
					"getService", new Class[] { String.class }, "batterystats" );
		}

		return ReflectionUtils.invokeMethod( BATTERY_STATS_STUB_CLASS_NAME, "asInterface", new Class[] { IBinder.class },
				batteryInfoService );
	}

	public byte[] getStatistics() throws RemoteException
	{
		// The byte array comes back unchanged from the service's getStatistics, and any decoding
		// is left to the caller.
		return (byte[]) invokeMethod( "getStatistics" );
	}

	public static class UidReflected extends ReflectedProxy<Object>
	{
		public UidReflected()
		{

		}

		/**
		 * Builds a new HashMap with the same keys as the platform map and wraps each value as a
		 * ProcReflected, so callers only handle proxies. The platform map is only read.
		 */
		public Map<String, ? extends ProcReflected> getProcessStats()
		{
			Map<String, Object> procStatsObjects = (Map<String, Object>) invokeMethod( "getProcessStats" );
			Map<String, ProcReflected> procStats = new HashMap<String, ProcReflected>();
			Iterator<?> it = procStatsObjects.entrySet().iterator();
			while ( it.hasNext() )
			{
				Map.Entry<String, Object> pairs = (Map.Entry<String, Object>) it.next();
				ProcReflected proc = wrap( ProcReflected.class, pairs.getValue() );
				procStats.put( pairs.getKey(), proc );
			}
			return procStats;
		}

		/**
		 * Works the same way as getProcessStats, wrapping each value as a WakelockReflected under
		 * its original name key.
		 */
		public Map<String, ? extends WakelockReflected> getWakelockStats()
		{
			Map<String, Object> wakelockStatsObjects = (Map<String, Object>) invokeMethod( "getWakelockStats" );
			Map<String, WakelockReflected> wakeLockStats = new HashMap<String, WakelockReflected>();
			Iterator<?> it = wakelockStatsObjects.entrySet().iterator();
			while ( it.hasNext() )
			{
				Map.Entry<String, Object> pairs = (Map.Entry<String, Object>) it.next();
				WakelockReflected wakeLock = wrap( WakelockReflected.class, pairs.getValue() );
				wakeLockStats.put( pairs.getKey(), wakeLock );
			}
			return wakeLockStats;
		}

		/**
		 * The keys are Integers, and the lint hint to use SparseArray is suppressed so this can
		 * return a Map like the other two stats methods.
		 */
		@SuppressLint("UseSparseArrays")
		public Map<Integer, ? extends SensorReflected> getSensorStats()
		{
			Map<Integer, Object> sensorStatsObjects = (Map<Integer, Object>) invokeMethod( "getSensorStats" );
			Map<Integer, SensorReflected> sensorStats = new HashMap<Integer, SensorReflected>();
			Iterator<?> it = sensorStatsObjects.entrySet().iterator();
			while ( it.hasNext() )
			{
				Map.Entry<Integer, Object> pairs = (Map.Entry<Integer, Object>) it.next();
				SensorReflected sensor = wrap( SensorReflected.class, pairs.getValue() );
				sensorStats.put( pairs.getKey(), sensor );
			}
			return sensorStats;
		}

		/**
		 * On KitKat and later the count comes from getNetworkActivityCount, with 0 as the first
		 * argument for received traffic. Earlier platforms use getTcpBytesReceived. Both paths
		 * unbox a Long.
		 */
		public long getTcpBytesReceived( int which )
		{
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
			{
				// try Net Received
				return (Long) invokeMethod( "getNetworkActivityCount", new Class[] { int.class, int.class }, 0, which );
			}
			else
			{
				return (Long) invokeMethod( "getTcpBytesReceived", new Class[] { int.class }, which );
			}
		}

		/**
		 * Mirrors getTcpBytesReceived but passes 1 as the first argument on KitKat and later.
		 */
		public long getTcpBytesSent( int which )
		{
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
			{
				// try Net Sent
				return (Long) invokeMethod( "getNetworkActivityCount", new Class[] { int.class, int.class }, 1, which );
			}
			else
			{
				return (Long) invokeMethod( "getTcpBytesSent", new Class[] { int.class }, which );
			}
		}

		public long getWifiRunningTime( long batteryRealtime, int which )
		{
			return (Long) invokeMethod( "getWifiRunningTime", new Class[] { long.class, int.class }, batteryRealtime,
					which );
		}

		public int getUid()
		{
			return (Integer) invokeMethod( "getUid" );
		}

		/**
		 * Only UnsupportedOperationException is caught, and then 0 is returned; any other failure
		 * still propagates. Here which is a long, unlike the int which taken by the other
		 * accessors.
		 */
		public int getWifiScanTime( long uSecTime, long which )
		{
			int scanTime = 0;
			try
			{
				// Some devices don't gather scan time.
				scanTime = (Integer) invokeMethod( "getWifiScanTime", new Class[] { long.class, long.class }, uSecTime,
						which );
			}
			catch ( UnsupportedOperationException ex )
			{
			}
			return scanTime;
		}

		public static class ProcReflected extends ReflectedProxy<Object>
		{
			public ProcReflected()
			{

			}

			public long getUserTime( int which )
			{
				return (Long) invokeMethod( "getUserTime", new Class[] { int.class }, which );
			}

			public long getSystemTime( int which )
			{
				return (Long) invokeMethod( "getSystemTime", new Class[] { int.class }, which );
			}

			public long getForegroundTime( int which )
			{
				return (Long) invokeMethod( "getForegroundTime", new Class[] { int.class }, which );
			}

			/**
			 * Both ints are forwarded in the same order to the platform method of the same name.
			 */
			public long getTimeAtCpuSpeedStep( int numCpuSpeedSteps, int which )
			{
				return (Long) invokeMethod( "getTimeAtCpuSpeedStep", new Class[] { int.class, int.class },
						numCpuSpeedSteps, which );
			}
		}

		public static class WakelockReflected extends ReflectedProxy<Object>
		{
			public WakelockReflected()
			{
			}

			/**
			 * Returns the timer for the given wake type, for example WAKE_TYPE_PARTIAL, wrapped as
			 * a TimerReflected.
			 */
			public TimerReflected getWakeTime( int type )
			{
				Object wakeTimerObject = invokeMethod( "getWakeTime", new Class[] { int.class }, type );
				return wrap( TimerReflected.class, wakeTimerObject );
			}
		}

		public static class SensorReflected extends ReflectedProxy<Object>
		{
			private static final String SENSOR_CLASS_NAME = "android.os.BatteryStats$Uid$Sensor";

			public static int GPS;

			/**
			 * If the lookup fails, GPS stays 0 and only SensorReflected is passed to
			 * invalidateProxy.
			 */
			static
			{
				try
				{
					GPS = (Integer) getStaticField( SENSOR_CLASS_NAME, "GPS" );
				}
				catch ( Exception e )
				{
					invalidateProxy( SensorReflected.class, e );
				}
			}

			public SensorReflected()
			{
			}

			public TimerReflected getSensorTime()
			{
				Object sensorTimeObject = invokeMethod( "getSensorTime" );
				return wrap( TimerReflected.class, sensorTimeObject );
			}

			public int getHandle()
			{
				return (Integer) invokeMethod( "getHandle" );
			}
		}
	}

	public static class TimerReflected extends ReflectedProxy<Object>
	{
		public TimerReflected()
		{
		}

		/**
		 * Forwards the base time and the which selector unchanged to the wrapped platform timer
		 * and unboxes the Long it returns.
		 */
		public long getTotalTimeLocked( long timerBaseTime, int whichTimer )
		{
			return (Long) invokeMethod( "getTotalTimeLocked", new Class[] { long.class, int.class }, timerBaseTime,
					whichTimer );
		}
	}

	public static class HistoryItemReflected extends ReflectedProxy<Object>
	{

		private static final String HISTORY_ITEM_CLASS_NAME = "android.os.BatteryStats$HistoryItem";

		public static byte CMD_UPDATE;

		/**
		 * The value is cast to Byte, so a platform field of any other type makes the lookup fail
		 * and leaves CMD_UPDATE at 0.
		 */
		static
		{
			try
			{
				CMD_UPDATE = (Byte) getStaticField( HISTORY_ITEM_CLASS_NAME, "CMD_UPDATE" );
			}
			catch ( Exception e )
			{
				invalidateProxy( HistoryItemReflected.class, e );
			}
		}

		public HistoryItemReflected()
		{
		}

		/**
		 * Unlike the other nested proxies, this one creates a new platform HistoryItem by class
		 * name instead of wrapping an object returned by another call.
		 */
		@Override
		public Object createReflectedObject( Object... params )
		{
			return ReflectionUtils.newInstance( HISTORY_ITEM_CLASS_NAME );
		}

		/**
		 * The field getters unbox with a cast, so a field declared with another type throws
		 * ClassCastException.
		 */
		public byte getBatteryLevel()
		{
			return (Byte) getField( "batteryLevel" );
		}

		public byte getBatteryStatus()
		{
			return (Byte) getField( "batteryStatus" );
		}

		public byte getBatteryHealth()
		{
			return (Byte) getField( "batteryHealth" );
		}

		public byte getBatteryPlugType()
		{
			return (Byte) getField( "batteryPlugType" );
		}

		public byte getCmd()
		{
			return (Byte) getField( "cmd" );
		}

		public long getTime()
		{
			return (Long) getField( "time" );
		}

		/**
		 * The field is read as a 16-bit unsigned char, so callers widen it to int before doing
		 * arithmetic. Newer platforms declare it short.
		 */
		public char getBatteryTemperature()
		{
			return toChar( getField( "batteryTemperature" ) );
		}

		public char getBatteryVoltage()
		{
			return toChar( getField( "batteryVoltage" ) );
		}

		/**
		 * A Short keeps its 16-bit pattern: a short of -1 becomes char 65535, and a short of 300
		 * stays 300. A Character is unboxed as is. A null value throws NullPointerException on
		 * unboxing, and any other type throws ClassCastException.
		 */
		private static char toChar( Object value )
		{
			return value instanceof Short ? (char) (short) (Short) value : (Character) value;
		}

		public int getStates()
		{
			return (Integer) getField( "states" );
		}
	}
}
