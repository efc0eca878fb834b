/*
 * Stamps outgoing shared entities with the host app's version name. It then hands the batch to a
 * persister obtained from PersistenceService under the reports key. That persister tries to send
 * the batch right away and stores it on disk when the network is unreachable. ReportsTaskProcessor
 * does the send, posting the whole batch to a single listener path.
 */
package com.renratro.android.psscore.datacollection;

import android.content.Context;

import com.renratro.android.psscore.communication.DataSender;
import com.renratro.android.psscore.persistence.ITaskProcessor;
import com.renratro.android.psscore.persistence.PersistenceService;
import com.renratro.android.util.exception.NoContentHttpResponseException;
import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.psscore.DataCollection.SharedEntity;

import java.util.ArrayList;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class DataDispatcher {

	public static class ReportsTaskProcessor implements ITaskProcessor<ArrayList<SharedEntity>> {


		private String mAnonymousId = null;

		public ReportsTaskProcessor(String anonymousId){
			this.mAnonymousId = anonymousId;
		}

		@Override
		public void handle(ArrayList<SharedEntity> aData) throws RequestFailedException, NoContentHttpResponseException {
			DataSender ds = new DataSender();
	
			// The whole batch goes to the listener path of its first entity, so all entities in
			// one list must share that path. An empty list throws IndexOutOfBoundsException.
			ds.sendData(aData.get(0).getListenerUrlPath(), this.mAnonymousId, aData);		
		}

		public String getPersistenceKey() {
			return PersistenceService.TASK_PROCESSOR_KEY_REPORTS;
		}
	
	}

	private static final Logger logger = LoggerFactory.getLogger(DataDispatcher.class);

	private final Context mContext; 

	public DataDispatcher(Context context)
	{
		mContext = context;
	}

	protected Context getContext(){
		return mContext;
	}

	/**
	 * Sends data to their appropriate listener.
	 * 
	 * @param aData
	 *            data to be sent
	 */
	public void sendData(SharedEntity aData)
	{
		ArrayList<SharedEntity> data = new ArrayList<SharedEntity>();
		data.add(aData);
		sendData(data);
		
	}
	
	public void sendData(ArrayList<SharedEntity> aData)
	{
		try {

			// This is the versionName of the app package running this code. Any failure here,
			// including NameNotFoundException, is caught below and only logged, so the batch is
			// not handed on.
			String pssLibraryVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			
			
			for (SharedEntity entity : aData) {				
				entity.ClientVersion = pssLibraryVersion;
			}

			if(aData != null && aData.size() > 0)
				PersistenceService.newPersister(mContext, PersistenceService.TASK_PROCESSOR_KEY_REPORTS, ReportsTaskProcessor.class).persistTask(aData);
		} catch (Exception ex) {
			logger.error(String.format("Error sending data, data provider type: %s", this.getClass().getName()), ex);
		}

	}
	

}
