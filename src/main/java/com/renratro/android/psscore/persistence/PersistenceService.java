package com.renratro.android.psscore.persistence;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.common.base.Function;
import com.google.common.collect.Maps;

import java.io.File;
import java.util.concurrent.ConcurrentMap;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class PersistenceService extends IntentService {
	private static final Logger logger = LoggerFactory.getLogger(PersistenceService.class);

	public static final String PERSISTENCE_DIR = "persistence";
	public static final String TASK_PROCESSOR_KEY_ANALYTICS = "analytics"; 
	public static final String TASK_PROCESSOR_KEY_REPORTS = "reports";


	public final static ConcurrentMap<String, Function<Void, ITaskProcessor<?>>> mTaskPersistors = Maps.newConcurrentMap();

	/**
	 * Register a task proccessor (if not already registered) for a given key.
	 * @param persistanceKey
	 * @param taskProccessorType
	 */
	public static void registerTaskProccessor(String persistanceKey, final Class<? extends ITaskProcessor<?>> taskProccessorType){
		registerTaskProccessor(persistanceKey, new Function<Void, ITaskProcessor<?>>(){

			public ITaskProcessor<?> apply(Void arg0) {	
				ITaskProcessor<?> taskProcessor = null;
				try {
					taskProcessor = taskProccessorType.newInstance();
				} catch (Exception ignore){
					
				}
				return taskProcessor;
			}
		});
	}

	/**
	 * Register a task proccessor (if not already registered) for a given key.
	 * @param persistanceKey
	 * @param factory
	 */
	public synchronized static void registerTaskProccessor(String persistanceKey, Function<Void, ITaskProcessor<?>> factory){
		mTaskPersistors.putIfAbsent(persistanceKey, factory);
	}

	/**
	 * Creates a new ITaskPersister<T> that uses the task processor registered for the given key.
	 * @param <T>
	 * @param context
	 * @param persitanceKey
	 * @param type
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> ITaskPersister<T> newPersister(Context context, String persitanceKey, Class<? extends ITaskProcessor<T>> type){
		return new ConnectivityDiskPersister<T>(context, (ITaskProcessor<T>) PersistenceService.createTaskProcessorByKey(persitanceKey));
	}

	public PersistenceService() {
		super(PersistenceService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		boolean hasConnectivity = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		if(hasConnectivity == true)
		{
			ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();

			// if no network info, or no connection then the tasks are not run and the receiver stays enabled.
			boolean isConnected = (info != null && info.isConnected()) ? true : false;

			if(isConnected)
			{
				RunPersistors();
			}
		}							

		ConnectivityActionReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Disables connectivity receiver that is used to trigger this service. 
	 */
	private void disableConnectivityActionReceiver(){
		try {
			ComponentName receiver = new ComponentName(this, ConnectivityActionReceiver.class);
			PackageManager pm = this.getPackageManager(); 

			pm.setComponentEnabledSetting(receiver,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);

		} catch (Exception ex) {
			logger.error("failed disabling connectivity action receiver", ex);
		}
	}

	private synchronized void RunPersistors() {

		disableConnectivityActionReceiver();

		File rootDir = getDir(PERSISTENCE_DIR, MODE_PRIVATE);

		for (File persistenceDir : rootDir.listFiles()) {			
			if(!persistenceDir.isDirectory() || persistenceDir.listFiles().length <= 0)
				continue;			
			runPersister(persistenceDir.getName());

		}
	}

	/**
	 * runs the persisted tasks for that specific persistiance key.
	 * @param taskProcessorKey
	 */
	private void runPersister(String taskProcessorKey){
		try{
			ITaskProcessor<?> taskProcessor = PersistenceService.createTaskProcessorByKey(taskProcessorKey);
			if(taskProcessor != null)
			{
				@SuppressWarnings({ "cast", "unchecked" })
				ConnectivityDiskPersister<?> diskPersiser = new ConnectivityDiskPersister(this, taskProcessor);
				diskPersiser.runTasks();
			}
		}catch(Exception ex){
			logger.error(String.format("failed running disk persister, task processor %s", taskProcessorKey), ex);
		}
	}


	/**
	 * Creates an instance of the task processor registered for the given key.
	 * @param taskProcessorKey
	 * @return
	 */
	private static ITaskProcessor<?> createTaskProcessorByKey(String taskProcessorKey){
		return PersistenceService.mTaskPersistors.get(taskProcessorKey).apply(null);
	}
}
