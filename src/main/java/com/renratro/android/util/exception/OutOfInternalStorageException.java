/*
 * An IOException that only wraps another IOException; its message is the cause's toString, as
 * Throwable(cause) sets it.
 */
package com.renratro.android.util.exception;

import java.io.IOException;

public class OutOfInternalStorageException extends IOException {

	private static final long serialVersionUID = 1L;

	public OutOfInternalStorageException(IOException cause) {
        super(cause);
    }
}
