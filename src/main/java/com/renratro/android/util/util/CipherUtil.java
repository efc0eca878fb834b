package com.renratro.android.util.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.CipherInputStream;

/**
 * Opens files encrypted in AES256Util's file format.
 */
public class CipherUtil {

    /**
     * Opens an AES file (a 16 byte IV, then the AES/CBC data, as AES256Util writes it) encrypted
     * with AES256Util's key; reading the returned stream gives the plain content.
     */
    public static CipherInputStream createInputStreamForAESFile(InputStream inputStream)
            throws IOException, GeneralSecurityException {
        return AES256Util.decryptFile(inputStream, AES256Util.KEY_32.getBytes());
    }
}
