package com.renratro.android.util.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.SequenceInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 19 and 20: AES, digests and encodings. */
@RunWith(RobolectricTestRunner.class)
public class CryptoAndDigestTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aesStringsAndHexRoundTrip() throws Exception {
        // 32 hex digits are 16 bytes, a single AES block, so the 11-byte text comes out as one
        // block with nothing prepended.
        String hex = AES256Util.encryptToHex("secret text");
        assertTrue(hex.matches("[0-9a-f]{32}"));
        assertEquals("secret text", AES256Util.decryptFromHex(hex));
        // 32 characters give a 32-byte key, the AES-256 length.
        String key = "0123456789abcdef0123456789abcdef";
        assertEquals("other", AES256Util.decryptFromHex(AES256Util.encryptToHex("other", key), key));
        // a wrong key does not decrypt: the text comes back as given
        String other = AES256Util.encryptToHex("other", key);
        assertEquals(other, AES256Util.decryptFromHex(other, "fedcba9876543210fedcba9876543210"));
        // a key of no AES length gives no hex, not the plain text
        assertNull(AES256Util.encryptToHex("other", "short key"));
    }

    @Test
    public void aesFileAppendedTwiceReadsWholeThroughCipherUtil() throws Exception {
        File file = new File(context.getFilesDir(), "log.aes");
        byte[] key = AES256Util.KEY_32.getBytes();
        // The second call appends to the file the first one made, and both parts must decrypt as
        // one text.
        AES256Util.createEncryptedOutputStream(file, "first part, longer than a block; ".getBytes(), key);
        AES256Util.createEncryptedOutputStream(file, "second".getBytes(), key);
        // After the append the file is still a whole number of 16-byte blocks.
        assertEquals(0, file.length() % 16);
        FileInputStream in = new FileInputStream(file);
        assertEquals("first part, longer than a block; second",
                SimpleFileDownloaderUtil.extractStringFromInputStream(CipherUtil.createInputStreamForAESFile(in)));
        in.close();
    }

    @Test(expected = IllegalArgumentException.class)
    public void aesFileNotInWholeBlocksIsRefused() throws Exception {
        File file = new File(context.getFilesDir(), "broken.aes");
        FileOutputStream out = new FileOutputStream(file);
        // 17 bytes is not a multiple of 16, so appending to this file is refused.
        out.write(new byte[17]);
        out.close();
        AES256Util.createEncryptedOutputStream(file, "x".getBytes(), AES256Util.KEY_32.getBytes());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aesStreamShorterThanItsIvIsRefused() throws Exception {
        // Five bytes cannot hold the 16-byte IV that an AES file is read with.
        CipherUtil.createInputStreamForAESFile(new ByteArrayInputStream(new byte[5]));
    }

    @Test
    public void digestsGiveKnownValues() throws Exception {
        // Both expected values are the standard MD5 and SHA-256 digests of "abc", written as
        // lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.generateMd5HashString(new ByteArrayInputStream("abc".getBytes())));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                SHA256Util.generateSHA256HashString("abc".getBytes()));
        // The int prints as eight hex digits with its leading zeros kept.
        assertEquals("00ff7f80", NiceString.fourByte(0x00ff7f80, HexPrinter.getPrinter()));
    }

    @Test
    public void base64GivesKnownValuesAndBreaksLines() throws Exception {
        // Three bytes encode to four characters with no padding; "TWE=" has one pad character and
        // decodes to two bytes.
        assertEquals("TWFu", Base64Util.encode("Man".getBytes()));
        assertEquals("Ma", new String(Base64Util.decode("TWE=")));
        // 3000 bytes, with byte values that wrap every 256, so the encoding runs over many lines.
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        String lines = Base64Util.encode(new ByteArrayInputStream(data));
        // The JDK MIME encoder breaks lines at 76 characters with CRLF, so Base64Util must break
        // lines the same way.
        assertEquals(java.util.Base64.getMimeEncoder().encodeToString(data), lines);
        // a stream that gives its bytes in short reads encodes the same
        assertEquals(lines, Base64Util.encode(new SequenceInputStream(new ByteArrayInputStream(data, 0, 100),
                new ByteArrayInputStream(data, 100, 2900))));
        assertArrayEquals(data, Base64Util.decode(lines));
        // The salt is Base64 text that decodes to 12 bytes.
        assertEquals(12, Base64Util.decode(SHA256Util.generateRandomSalt()).length);
    }

    @Test
    public void obfuscatedDataRoundTripsAndPasswordsUseLettersAndDigits() throws Exception {
        ByteArrayOutputStream obfuscated = new ByteArrayOutputStream();
        FileUtil.obfuscateData(new ByteArrayInputStream("plain data".getBytes()), obfuscated);
        assertEquals(2 + 1 + 10, obfuscated.size());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        FileUtil.unobfuscateData(new ByteArrayInputStream(obfuscated.toByteArray()), plain);
        assertEquals("plain data", plain.toString());
        String password = SecureLockUtil.generateRandomSecurePassword();
        // The password goes in as the assertion message, so a value that fails the 30 to 59
        // letters-and-digits rule shows up in the report.
        assertTrue(password, password.matches("[a-zA-Z0-9]{30,59}"));
    }
}
