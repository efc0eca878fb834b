package com.gaborcselle.persistent;

import java.io.Serializable;

/**
 * Stand-in: com.gaborcselle.persistent.PersistentQueueDeleteMarker, which no registry serves.
 * Written to a queue's file in place of an entry: the head of the queue was removed.
 */
public class PersistentQueueDeleteMarker implements Serializable {

    private static final long serialVersionUID = 1L;
}
