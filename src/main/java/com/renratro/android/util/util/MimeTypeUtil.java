package com.renratro.android.util.util;

import android.webkit.MimeTypeMap;

public class MimeTypeUtil {
	/**
	 * Returns null for a null name, for a name with no dot, or for an extension MimeTypeMap does
	 * not know. The extension is trimmed and lower-cased, so "a.JPG " looks up "jpg".
	 */
	public static String getMimeTypeFromFilename(String filename) {
		String mimeType = null;
		
		// We need the filename... try to get mimetype from the extension if it exists
		if (filename != null) {
			int dotIndex = filename.lastIndexOf('.');
			int len = filename.length();
			
			if (dotIndex > -1 && len >= dotIndex + 1) {
				String extension = filename.substring(dotIndex + 1, len);
				extension = extension.trim().toLowerCase();
				mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			}
		}
		
		return mimeType;
	}
}
