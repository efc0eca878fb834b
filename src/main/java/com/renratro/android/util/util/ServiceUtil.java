/*
 * Helpers for Android services: check whether a service class is started, stop it, and bind to it.
 * bindService wraps the bind in a ServiceBinder whose future completes with the service's binder
 * once onServiceConnected fires. unbind releases the same ServiceConnection that was passed to
 * bindService.
 */
package com.renratro.android.util.util;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.eclipse.xtext.xbase.lib.Procedures;

public class ServiceUtil 
{
	private static final Logger logger = LoggerFactory.getLogger(ServiceUtil.class);

	public static boolean isServiceRunning(Context context, Class<?> service)
	{
		boolean retVal = false;
		
		String className = service.getName();
		
		logger.info("Looking for " + className);
		
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		
		if (am != null)
		{
			// Integer.MAX_VALUE asks for every running service; a match also needs started to be
			// set, so a service that is bound but not started counts as not running.
			List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
			
			if (runningServices != null)
			{	
				for (ActivityManager.RunningServiceInfo serviceInfo : runningServices)
				{
					if (className.equals(serviceInfo.service.getClassName()) && serviceInfo.started)
					{
						logger.info(className + " is running.");
						retVal = true;
						break;
					}
				}
			}
		}
		
		if (!retVal)
		{
			logger.info(className + " is not running.");
		}
		
		return retVal;
	}
	
	/**
	 * Stop the service indicated.
	 * 
	 * @param service - The service class to stop.
	 * @param context - The context used to stop the service.
	 * @return true if a running service was stopped
	 */
	public static boolean killService(Class<?> service, Context context) 
	{
		Intent stopServiceClient = new Intent(context, service);
		return context.stopService(stopServiceClient);
	}
	
	public static abstract class ServiceBinder<TBinder extends IBinder> {
		public abstract ListenableFuture<TBinder> getBinder();
		public abstract void unbind();
	}
	
	public static <T extends IBinder> ServiceBinder<T> bindService(final Context context, final Class<? extends Service> service) {
		return bindService(context, service, null);
	}

	public static <T extends IBinder> ServiceBinder<T> bindService(final Context context, final Class<? extends Service> service, final Procedures.Procedure1<ComponentName> onDisconnect) {
		// This future is completed only in onServiceConnected; if the connection never comes, it
		// stays pending.
		final SettableFuture<T> connected = SettableFuture.create();

		Intent serviceIntent = new Intent(context, service);

		final ServiceConnection serviceConnection = new ServiceConnection() {
			@SuppressWarnings("unchecked")
			public void onServiceConnected(ComponentName className, IBinder iBinder) {	
				// This is an unchecked cast: because of erasure, a wrong binder type is not caught
				// here but only when the caller uses the future's value.
				T binder = (T) iBinder;
				connected.set(binder);
			}

			// The future is not reset, so after a disconnect getBinder still returns the earlier
			// binder.
			public void onServiceDisconnected(ComponentName className) {
				if (onDisconnect != null) {
					onDisconnect.apply(className);
				}
			}
		};

		// BIND_AUTO_CREATE creates the service if it is not already running; the boolean result of
		// bindService is ignored.
		context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		
		return new ServiceBinder<T>() {
			@Override
			public ListenableFuture<T> getBinder() {
				return connected;
			}

			@Override
			public void unbind() {
				context.unbindService(serviceConnection);
			}
		};
	}
}
