/*
 * Contract for handlers that process one task payload and name the persistence subdirectory where
 * their pending tasks are stored.
 */
package com.renratro.android.psscore.persistence;

import com.renratro.android.util.exception.NoContentHttpResponseException;
import com.renratro.android.util.exception.RequestFailedException;

public interface ITaskProcessor<T> {
	
	/**
	 * Handle the task.
	 * @param aData
	 */
	void handle(T aData) throws RequestFailedException, NoContentHttpResponseException;
	
	String getPersistenceKey(); 

}
