package com.renratro.android.psscore.persistence;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.renratro.android.util.exception.NoContentHttpResponseException;
import com.renratro.android.util.exception.RequestFailedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.UUID;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ConnectivityDiskPersister<T> implements ITaskPersister<T>{

	private static final Logger logger = LoggerFactory.getLogger(ConnectivityDiskPersister.class);

	private final Context mContext; 
	
	private File mDir;	
	
	private ITaskProcessor<T> mTaskProcessor;

	private int MAX_RETRY_COUNT_FOR_TASK = 5;
	
	/**
	 * Creates new persister for the persistence key of the given task processor.
	 * <br> 
	 * Every time an object is persisted, it will be serialized and stored in a file under the persistence path. 
	 * Files that already exists in the persistence path will not be deleted. 
	 * 
	 * @param context
	 * @param aProcessor The processor that handles the tasks; its persistence key names the directory where tasks are persisted.
	 */
	public ConnectivityDiskPersister(Context context, ITaskProcessor<T> aProcessor){
		mContext = context;		
		try {
			File rootDir = mContext.getDir(PersistenceService.PERSISTENCE_DIR, Context.MODE_PRIVATE);
			mDir = new File(rootDir, aProcessor.getPersistenceKey());
			mDir.mkdir();
			mTaskProcessor = aProcessor;
		} catch (Exception ex) {
			logger.error(String.format("failed initializing disk persister: task processor: %s", aProcessor.getClass().getName()), ex);	
		}
	}		

	public void persistTask(T aTaskPayload) {

		// if we dont have a task processor just save the task
		if(mTaskProcessor == null)
		{
			persistTask(aTaskPayload, 0);
			return;
		}
		
		// if we have a task processor, lets try and handle the task on the current
		// thread.
		try {
			
			// the wireless network may be poor in which case this fails. the task is then persisted and rerun
			// once connectivity is available.
			mTaskProcessor.handle(aTaskPayload);
			
			
		} catch (RequestFailedException requestEx) {
			if(requestEx.getCause() instanceof ConnectException || requestEx.getCause() instanceof UnknownHostException){
				persistTask(aTaskPayload, 0);
				enableConnectivityActionReceiver();
			}								
		}catch(NoContentHttpResponseException contentEx)
		{
			
		}
	}
	/**
	 *  Runs tasks that were persisted. 
	 */
	public void runTasks(){

		ObjectInputStream in = null;
		Object deserializedObject = null;
		int numberOfFailedTasks = 0;
		for (File serializedFile : mDir.listFiles()) {			
			try {				
				in = new ObjectInputStream(new FileInputStream(serializedFile));
				deserializedObject = in.readObject();
				
				in.close();
				in = null;
				
				
				// the task file is removed before handling; on a connectivity failure the task is persisted again
				T deserializedObjectTyped = (T)deserializedObject;
				if(serializedFile.delete()){
					try{
						mTaskProcessor.handle(deserializedObjectTyped);
					}catch(Exception ex){
						if(ex.getCause() instanceof ConnectException || ex.getCause() instanceof UnknownHostException){
							// save the task
							// get the retry count; incase the retry count is too high don't retry and remove
							int retryCount = Integer.parseInt(serializedFile.getName().split("_")[1]);
							if(retryCount < MAX_RETRY_COUNT_FOR_TASK)
							{
								persistTask(deserializedObjectTyped, retryCount + 1);
								enableConnectivityActionReceiver();
							}
							else
							{
								numberOfFailedTasks ++;
							}
							// stop processing the remaining tasks while there is no connectivity
							break;
						}
						else {
							logger.error("unable to handle non connectivity exception, not handing and removing task", ex);
						}

					}
				}   				
			} 
			catch (NotSerializableException ex){
				serializedFile.delete();
				logger.error("failed to deserialize task, type is not serializable, path:" + mDir.getName(), ex);
			}
			catch (OptionalDataException ex){
				serializedFile.delete();
			}
			catch (Exception ex) {					
			} finally {
				if(in != null){
					try{
					in.close();
					}catch(Exception throwAway){}
				}
			}

		}
		if(numberOfFailedTasks > 0){
			logger.error(String.format("Failed to process persisted tasks,FailedTasksCount: %s, Path: %s", numberOfFailedTasks, mDir.getName()));
		}
	}
	
	private void enableConnectivityActionReceiver() {
		try {

			ComponentName receiver = new ComponentName(mContext, ConnectivityActionReceiver.class);
			PackageManager pm = mContext.getPackageManager(); 

			// turn on the receiver so the persisted tasks are run when connectivity changes
			pm.setComponentEnabledSetting(receiver,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					PackageManager.DONT_KILL_APP);

		} catch (Exception ex) {
			logger.error("failed enabling connectivity action receiver", ex);
		}
	}


	private void persistTask(T aTaskPayload, int retryCount) {
		

		File taskFile = new File(mDir, UUID.randomUUID().toString() + "_" + retryCount);

		// persist the task
		ObjectOutputStream out = null;
		try {
			
			out = new ObjectOutputStream(new FileOutputStream(taskFile));
			out.writeObject(aTaskPayload);
		} catch (NotSerializableException ex) {
			taskFile.delete();
			logger.error(String.format("failed to persist task, type is not serializable, path: %s, type: %s", mDir.getName(), aTaskPayload.getClass().getName()), ex);
		} catch (IOException ex) {
			taskFile.delete();
			logger.error(String.format("failed to persist task, path: %s", mDir.getName()), ex);
		}
		finally{
			if(out != null){
				try{
					out.close();
				}catch(IOException ignore){
					
				}
			}
		}

	}	
}
