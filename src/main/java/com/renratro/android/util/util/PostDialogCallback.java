/*
 * A callback that receives the int request id passed to onOkPressed.
 */
package com.renratro.android.util.util;

public interface PostDialogCallback
{
	public void onOkPressed(int requestId);
}
