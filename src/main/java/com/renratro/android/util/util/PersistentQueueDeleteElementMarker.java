package com.renratro.android.util.util;

import com.gaborcselle.persistent.PersistentQueueDeleteMarker;

import java.io.Serializable;

/**
 * A delete marker naming the element that was removed, for queues whose head is not the oldest
 * entry in the file.
 */
public class PersistentQueueDeleteElementMarker<E extends Serializable> extends PersistentQueueDeleteMarker {

    private static final long serialVersionUID = 1L;

    private final E objectToDelete;

    public PersistentQueueDeleteElementMarker(E objectToDelete) {
        this.objectToDelete = objectToDelete;
    }

    public E getObjectToDelete() {
        return objectToDelete;
    }
}
