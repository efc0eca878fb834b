package com.gaborcselle.persistent;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Stand-in: com.gaborcselle.persistent.PersistentQueue, which no registry serves. A queue kept in
 * a file (in the context's files dir): each added element and each removal (a delete marker) is
 * appended to the file, and opening the queue replays the file. Every defragmentInterval removals
 * the file is rewritten with the queue's elements only.
 */
public class PersistentQueue<E extends Serializable> {

    protected Queue<E> list;
    protected final String filename;
    private final int defragmentInterval;
    private int removesSinceDefragment;

    public PersistentQueue(Context context, String filename, int defragmentInterval) throws IOException {
        this.filename = new File(context.getFilesDir(), filename).getPath();
        this.defragmentInterval = defragmentInterval;
        initializeMemoryQueue();
        File file = new File(this.filename);
        if (file.exists()) {
            readStateFromFile();
        } else if (!file.createNewFile()) {
            throw new IOException("Could not create " + this.filename);
        }
    }

    /** Makes the in-memory queue; subclasses choose another order. */
    protected void initializeMemoryQueue() {
        list = new LinkedList<E>();
    }

    public synchronized int size() {
        return list.size();
    }

    public synchronized E peek() {
        return list.peek();
    }

    public synchronized void add(E element) throws IOException {
        appendEntryToFile(filename, element);
        list.add(element);
    }

    /** Removes and returns the head, or null when the queue is empty. */
    public synchronized E remove() throws IOException {
        E entry = list.poll();
        if (entry == null) {
            return null;
        }
        if (++removesSinceDefragment >= defragmentInterval) {
            defragmentFile();
        } else {
            appendDeleteMarkerToFile(filename, entry, new PersistentQueueDeleteMarker());
        }
        return entry;
    }

    protected void appendDeleteMarkerToFile(String filename, E objectToRemove, PersistentQueueDeleteMarker marker) throws IOException {
        appendEntryToFile(filename, marker);
    }

    /** Replays one delete marker read from the file. */
    protected void removeFromListDueToDeleteMarker(PersistentQueueDeleteMarker marker) {
        list.poll();
    }

    protected synchronized void appendEntryToFile(String filename, Serializable entry) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(filename, true));
        try {
            out.writeObject(entry);
        } finally {
            out.close();
        }
    }

    @SuppressWarnings("unchecked")
    private void readStateFromFile() throws IOException {
        FileInputStream in = new FileInputStream(filename);
        try {
            while (in.available() > 0) {
                // each entry was written with its own stream header
                Object entry = new ObjectInputStream(in).readObject();
                if (entry instanceof PersistentQueueDeleteMarker) {
                    removeFromListDueToDeleteMarker((PersistentQueueDeleteMarker) entry);
                } else {
                    list.add((E) entry);
                }
            }
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }

    private void defragmentFile() throws IOException {
        File temp = new File(filename + ".temp");
        temp.delete();
        for (E entry : list) {
            appendEntryToFile(temp.getPath(), entry);
        }
        temp.createNewFile();
        if (!temp.renameTo(new File(filename))) {
            throw new IOException("Could not rename " + temp + " to " + filename);
        }
        removesSinceDefragment = 0;
    }
}
