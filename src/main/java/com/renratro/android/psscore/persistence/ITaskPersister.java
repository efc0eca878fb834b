package com.renratro.android.psscore.persistence;

/**
 * Represents a persister that persists tasks.
 *
 * @param <T>
 */
public interface ITaskPersister<T> {

	/**
	 * Persist the task, and also handle it if connectivity exists.
	 * @param aTaskPayload
	 */
	void persistTask(T aTaskPayload);
	
	/**
	 * Runs all the persisted tasks.
	 */
	void runTasks();
}
