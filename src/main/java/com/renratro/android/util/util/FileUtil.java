/*
 * Provides file helpers: a reversible single-byte XOR encoding of streams with a small header,
 * archive-extension and symbolic-link checks, and adding a missing extension from a content type.
 * The encoder writes a two-byte version, one key byte and then the XORed payload. The decoder
 * reads that header and applies the same XOR, which undoes itself.
 */
package com.renratro.android.util.util;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class FileUtil {
    private static final Logger logger = LoggerFactory.getLogger(FileUtil.class);

    public static void obfuscateData(InputStream input, OutputStream ouput) throws IOException {
        DataOutputStream os = new DataOutputStream(new BufferedOutputStream(ouput));

        try {
            os.writeShort(OBFUSCATION_VERSION);
            // nextInt(255) gives 0 to 254. The increment after the byte cast shifts this to a
            // nonzero byte, so every payload byte changes. For example, 254 casts to -2 and
            // becomes -1, and 0 becomes 1.
            byte randomXORVal = (byte) (new Random(System.currentTimeMillis())).nextInt(255);
            randomXORVal++;
            os.write(randomXORVal);
            XORData(input, os, randomXORVal);

        } catch (IOException e) {
            logger.error("Failed to XOR data", e);
        }
        finally{
        	IO.safeClose(os);
        	IO.safeClose(input);
        }
    }

    public static void unobfuscateData(InputStream input, OutputStream ouput) throws IOException {
        DataInputStream is = new DataInputStream(input);
        BufferedOutputStream os = new BufferedOutputStream(ouput);

        try {

            short obfuscationVersion = is.readShort();

            switch (obfuscationVersion) {
                case OBFUSCATION_VERSION:
                    // Only data with the matching version header is decoded. Any other header
                    // writes nothing to the output and only logs a warning.
                    byte randomXORVal = (byte) is.read();
                    XORData(is, os, randomXORVal);
                    break;
                default:
                    logger.warn("Unsupported obfuscation version: " + obfuscationVersion);
            }

        } catch (IOException e) {
            logger.error("Failed to XOR data", e);

        } finally {
            try {
                os.close();
            } catch (IOException e) {
                logger.debug(e);
            }

            try {
                is.close();
            } catch (IOException e) {
                logger.debug(e);
            }
        }
    }

    private static void XORData(InputStream input, OutputStream ouput, byte xorValue) throws IOException {
        int numRead;
        byte buf[] = new byte[1024 * 1];
        // Works in 1 KB chunks and XORs only the bytes actually read, flushing once at the end.
        while ((numRead = input.read(buf)) != -1) {
            for (int i = 0; i < numRead; ++i) {
                buf[i] ^= xorValue;
            }
            ouput.write(buf, 0, numRead);
        }
        ouput.flush();
    }

    public static boolean isArchive(String fileName) {
        // The suffix test is case-sensitive, so "A.ZIP" is not treated as an archive.
        return fileName.endsWith(".zip") || fileName.endsWith(".rar") || fileName.endsWith(".gz") || fileName.endsWith(".apk")
                || fileName.endsWith(".bz2") || fileName.endsWith(".7z") || fileName.endsWith(".tar") || fileName.endsWith(".ear")
                || fileName.endsWith(".war") || fileName.endsWith(".jar");
    }

    public static boolean isSymbolicLink(File file) throws IOException {
        if (file == null) {
            throw new NullPointerException("File must not be null");
        }
        File canon;
        if (file.getParent() == null) {
            canon = file;
        } else {
            // Only the parent directory is resolved, so links among the ancestors do not count.
            // The result is true only when the last name component itself resolves elsewhere. A
            // path with no parent is compared as it stands.
            File canonDir = file.getParentFile().getCanonicalFile();
            canon = new File(canonDir, file.getName());
        }
        return !canon.getCanonicalFile().equals(canon.getAbsoluteFile());
    }
    
    public static String addExtensionToFileNameIfNotAvailable(String fileName, String contentType){
    	
    	 String filenameWithExtension = fileName;
         
         //to be able to remove the white space
         String fileNameWithoutWhiteSpace = fileName.replaceAll("\\s", "");
        
         // Whitespace is stripped only for this lookup; the returned name keeps it.
         String ext = MimeTypeUtil.getMimeTypeFromFilename(fileNameWithoutWhiteSpace);
         if(null == ext || ext.length() == 0)
         {
        	 //Get the extension from content type
        	 int slashPosistion = contentType.lastIndexOf("/");
        	 // A slash at index 0, or no slash at all, leaves the name unchanged. Example:
        	 // "report" with "application/pdf" becomes "report.pdf".
        	 if(slashPosistion > 0){
        		 filenameWithExtension = filenameWithExtension + "." + contentType.substring(slashPosistion + 1, contentType.length());
        	 }         	 
         }        
         return filenameWithExtension;
    }
    /**
     * Version tag shared by both directions; changing it makes the decoder reject data written
     * with the old value.
     */
    private static final short OBFUSCATION_VERSION = 0x00000001;
}
