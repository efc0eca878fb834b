package com.renratro.android.util.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Utility class to encrypt/decrypt using AES 256.
 */
public class AES256Util {

    /** The Constant logger. */
    private static final Logger logger = LoggerFactory
            .getLogger(AES256Util.class);
    
    /** The Constant TRANSFORMATION. */
    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /** The Constant ALGORITHM. */
    public static final String ALGORITHM = "AES";

    /** The Constant KEY_32. */
    // must be 32 characters for AES-256
    public static final String KEY_32 = "PLACEHOLDER_KEY_0123456789ABCDEF";

    /**
     * Bytes to hex.
     *
     * @param data the data
     * @return the string
     */
    public static String toHex(final byte[] data) {
        final StringBuffer stringBuffer = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            String hex = Integer.toHexString(data[i] & 0xFF);
            stringBuffer.append(hex.length() == 1 ? "0" : "").append(hex);
        }
        return stringBuffer.toString();
    }

    /**
     * Hex to bytes.
     *
     * @param hex the hex
     * @return the byte[]
     */
    public static byte[] fromHex(final String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException(
                    "Input string must contain an even number of characters");
        }
        final char[] arr = hex.toCharArray();
        final byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < arr.length; i = i + 2) {
            String hexPair = "" + arr[i] + arr[i + 1];
            data[i / 2] = (byte) Integer.parseInt(hexPair, 16);
        }
        return data;
    }

    /**
     * Encrypt.
     *
     * @param plainText the plain text
     * @return the encrypted bytes
     * @throws GeneralSecurityException the general security exception
     */
    public static byte[] encrypt(final String plainText)
            throws GeneralSecurityException {
        final Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
        return cipher.doFinal(plainText.getBytes());
    }

    /**
     * Encrypt to hex.
     *
     * @param text the text
     * @return the hex string, or the given text if encryption failed
     */
    public static String encryptToHex(final String text) {
        String result = text;
        try {
            byte[] data = encrypt(text);
            result = toHex(data);
        }
        catch (GeneralSecurityException e) {
            logger.error("Could not encrypt text", e);
        }
        return result;
    }

    /**
     * Encrypt.
     *
     * @param plainText the plain text
     * @param key the key
     * @return the byte[]
     * @throws GeneralSecurityException the general security exception
     */
    public static byte[] encrypt(final String plainText, final String key)
            throws GeneralSecurityException {
        final Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key.getBytes());
        return cipher.doFinal(plainText.getBytes());
    }

    /**
     * Encrypt to hex.
     *
     * @param text the text
     * @param key the key
     * @return the hex string, or null if encryption failed
     */
    public static String encryptToHex(final String text, final String key) {
        String result = null;
        try {
            byte[] data = encrypt(text, key);
            result = toHex(data);
        }
        catch (GeneralSecurityException e) {
            logger.error("Could not encrypt text", e);
        }
        return result;
    }

    /**
     * Decrypt.
     *
     * @param data the data
     * @return the decrypted bytes
     * @throws GeneralSecurityException the general security exception
     */
    public static byte[] decrypt(final byte[] data)
            throws GeneralSecurityException {
        final Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
        return cipher.doFinal(data);
    }

    /**
     * Decrypt from hex.
     *
     * @param text the text
     * @return the decrypted string, or the given text if decryption failed
     */
    public static String decryptFromHex(final String text) {
        String result = text;
        try {
            byte[] data = fromHex(text);
            data = decrypt(data);
            result = new String(data);
        }
        catch (GeneralSecurityException e) {
            logger.error("Could not decrypt text: " + text, e);
        }
        return result;
    }

    /**
     * Decrypt.
     *
     * @param data the data
     * @param key the key
     * @return the byte[]
     * @throws GeneralSecurityException the general security exception
     */
    public static byte[] decrypt(final byte[] data, final String key)
            throws GeneralSecurityException {
        final Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key.getBytes());
        return cipher.doFinal(data);
    }

    /**
     * Decrypt from hex.
     *
     * @param text the text
     * @param key the key
     * @return the decrypted string, or the given text if decryption failed
     */
    public static String decryptFromHex(final String text, final String key) {
        String result = text;
        try {
            byte[] data = fromHex(text);
            data = decrypt(data, key);
            result = new String(data);
        }
        catch (GeneralSecurityException e) {
            logger.error("Could not decrypt text: " + text, e);
        }
        return result;
    }

    /**
     * Creates the encrypted output stream.
     *
     * @param file the file
     * @param decryptedBuffer the decrypted buffer
     * @param key the key
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws GeneralSecurityException the general security exception
     */
    public static void createEncryptedOutputStream(final File file,
            final byte[] decryptedBuffer, final byte[] key) 
                throws IOException, GeneralSecurityException {
        
        RandomAccessFile randomAccessFile = null;
        
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
        }
        catch (IOException e) {
            logger.error("IOException creating RandomAccdessFile from "
                    + file.getName(), e);
            throw e;
        }

        try {
            byte[] writeIV = new byte[16]; // initialization vector
            byte[] prevBlock = null; // previous encrypted block
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);

            //check alignment of the file... if the file is only one block long
            // (just an iv) delete the file and start over...
            if (randomAccessFile.length() % writeIV.length != 0) {
                throw new IllegalArgumentException("Invalid file length (not a multiple of block size)"); 
                
            }
            else if(randomAccessFile.length() == writeIV.length) {                
                randomAccessFile.close();
                file.delete();
                try {
                    file.createNewFile();
                    randomAccessFile = new RandomAccessFile(file, "rw");
                }
                catch (IOException e) {
                    logger.error("IOException creating RandomAccdessFile from "
                            + file.getName(), e);
                    throw e;
                    
                }
                
                //create a new iv and write that out...do not decrypt the block since it was deleted.
                SecureRandom random = new SecureRandom();
                random.nextBytes(writeIV);
                randomAccessFile.write(writeIV);
            }
            else if (randomAccessFile.length() == 0) {
                
                //create a new iv and write that out...
                SecureRandom random = new SecureRandom();
                random.nextBytes(writeIV);
                randomAccessFile.write(writeIV);
            }
            else {
                //set the position at 2 blocks back from the end
                randomAccessFile.seek(randomAccessFile.length() - (writeIV.length * 2));

                //read in IV at the 2 blocks from end.
                randomAccessFile.read(writeIV);
                
                // read in the last encrypted block
                byte[] buffer = new byte[16];
                randomAccessFile.read(buffer);
            

                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(writeIV));
                prevBlock = cipher.doFinal(buffer);
                // roll back
                randomAccessFile.seek(randomAccessFile.length() - writeIV.length);
            }

            // encrypt the rest
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(writeIV));
            
            //if we have a previous block grab it and write it out.
            if (prevBlock != null) {            
                byte[] result = cipher.update(prevBlock);                
                if (result != null) {
                    randomAccessFile.write(result);
                }               
            }
                                    
            //encrypt the new block and write the bytes out to the file.
            randomAccessFile.write(cipher.doFinal(decryptedBuffer));
        }
        finally {
            randomAccessFile.close();
        }
    }

    /**
     * Decrypt file.
     *
     * @param inputStream the input stream
     * @param key the key
     * @return the cipher input stream
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws GeneralSecurityException the general security exception
     */
    public static CipherInputStream decryptFile(final InputStream inputStream, final byte[] key)
            throws IOException, GeneralSecurityException {
        
        //initialization vector
        byte[] readIV = new byte[16]; 
        
        //read in the iv from the first block.
        if (inputStream.read(readIV) < readIV.length) {
            throw new IllegalArgumentException("Invalid file length (needs a full block for iv)");
        }
           
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        
        //init the cipher
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(readIV));        
        
        return new CipherInputStream(inputStream, cipher);
    }

    /**
     * Gets the cipher.
     *
     * @param cipherMode the cipher mode
     * @return the cipher
     * @throws GeneralSecurityException the general security exception
     */
    public static Cipher getCipher(int cipherMode) throws GeneralSecurityException {
    	return getCipher(cipherMode, KEY_32.getBytes());
    }
    
    /**
     * Gets the cipher.
     *
     * @param cipherMode the cipher mode
     * @param key the key
     * @return the cipher
     * @throws GeneralSecurityException the general security exception
     */
    public static Cipher getCipher(int cipherMode, byte[] key) throws GeneralSecurityException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(cipherMode, secretKeySpec);
        return cipher;
    }
}
