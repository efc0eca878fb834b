package com.renratro.android.util.util;

import android.content.Context;

import com.gaborcselle.persistent.PersistentQueue;
import com.gaborcselle.persistent.PersistentQueueDeleteMarker;

import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.PriorityQueue;

/**
 * A container to store a PriorityQueue on disk.
 * 
 */
public class PersistentPriorityQueue<E extends Serializable> extends PersistentQueue<E>
{
	public static final int DEFAULT_QUEUE_INITIAL_CAPACITY = 11;
	
	/**
	 * Holds one instance per file name for the whole process, so every caller using a name shares
	 * the same in-memory queue and file.
	 */
	private static final Hashtable<String, PersistentPriorityQueue<? extends Serializable>> priorityQueueTable = new Hashtable<String, PersistentPriorityQueue<? extends Serializable>>();
	
	@SuppressWarnings("unchecked")
	public synchronized static <T extends Serializable> PersistentPriorityQueue<T> retrievePriorityQueue(Context context, String uniqueName) throws IOException
	{
		// 50 is the defragment interval passed on to PersistentQueue.
		return retrievePriorityQueue(context, uniqueName, 50);
	}

	@SuppressWarnings("unchecked")
	private synchronized static <T extends Serializable> PersistentPriorityQueue<T> retrievePriorityQueue(Context context, String filename, int defragmentInterval) throws IOException
	{
		PersistentPriorityQueue<T> retVal = (PersistentPriorityQueue<T>)priorityQueueTable.get(filename);
		
		if (retVal == null)
		{
			retVal = new PersistentPriorityQueue<T>(context, filename, defragmentInterval);
			priorityQueueTable.put(filename, retVal);
		}
		
		return retVal;
	}
	
	protected PersistentPriorityQueue(Context context, String filename, int defragmentInterval) throws IOException
	{
		super(context, filename, defragmentInterval);
	}

	@Override
	protected void initializeMemoryQueue()
	{
		// Ordering follows the natural ordering of E, so elements must be Comparable, or adding
		// throws ClassCastException.
		list = new PriorityQueue<E>(DEFAULT_QUEUE_INITIAL_CAPACITY);
	}

	/**
	 * Attempt to remove a single instance of the specified element from this queue, if it is present.
	 * 
	 * @param object Object to be removed
	 * @return true if this queue changed as a result of the call
	 * @throws IOException if the delete marker could not be written to the file
	 */
	public synchronized boolean remove(E object) throws IOException
	{
		boolean success = list.remove(object);
		
		if (success)
		{
			// The marker names the removed element, so replaying the file removes that same
			// element rather than the head.
			appendEntryToFile(filename, new PersistentQueueDeleteElementMarker<E>(object));
		}
		
		return success;
	}

	@Override
	protected void appendDeleteMarkerToFile(String filename, E objectToRemove, PersistentQueueDeleteMarker marker) throws IOException
	{
		// The base marker is replaced by one naming the element, because the head of a priority
		// queue is not the oldest entry in the file.
		appendEntryToFile(filename, new PersistentQueueDeleteElementMarker<E>(objectToRemove));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void removeFromListDueToDeleteMarker(PersistentQueueDeleteMarker marker)
	{
		// This class only writes element markers, so the cast holds for files it wrote.
		E objectToDelete = ((PersistentQueueDeleteElementMarker<E>) marker).getObjectToDelete();
		list.remove(objectToDelete);
	}

}
