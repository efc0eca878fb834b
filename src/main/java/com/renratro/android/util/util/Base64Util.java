package com.renratro.android.util.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides Base64 encoding and decoding as defined by RFC 2045.
 *
 */
public class Base64Util {
	/** The Constant base64. */
	private static final String base64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
     * Decodes a string Base64 encoded octets into octets.
     *
     * @param encoded the encoded
     * @return Byte array containing the decoded data bytes.
     */
    public static byte[] decode(String encoded) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream(encoded.length());
        try {
            return decode(encoded, buf) ? buf.toByteArray() : null;
        } catch (IOException e) {
            // This should never happen with a ByteArrayOutputStream
            throw new RuntimeException("This should never happen with a ByteArrayOutputStream!", e);
        }
    }

    /**
     * Decodes a string Base64 encoded octets into 3 blank-padded octets, eight bits per octet.
     *
     * @param encoded the base64 encoded data
     * @param buf The buffer to write to.
     * @return <code>true</code> when decoding was successful.
     * @throws IOException
     */
    public static boolean decode(String encoded, OutputStream buf) throws IOException {
        // The number of encoded bytes for the current data byte
        int e0 = 1;

        // Create a place to store decoded a decoded set of bytes
        byte[] data = new byte[3];
        int i;
        for (i = 0; i < encoded.length(); i++) {
            char c = encoded.charAt(i);

            // Ignore spaces
            if (Character.isWhitespace(c))
                continue;

            // Convert the character to a byte
            byte b;
            if (c >= 'A' && c <= 'Z')
                b = (byte) (c - 'A');
            else if (c >= 'a' && c <= 'z')
                b = (byte) (c - 'a' + 26);
            else if (c >= '0' && c <= '9')
                b = (byte) (c - '0' + 52);
            else if (c == '+')
                b = 62;
            else if (c == '/')
                b = 63;
            else if (c == '=')
                break;
            else
                return false;

            // Add the byte to the playpen
            switch (e0) {
            case 1: // 1st encoded byte
                data[0] = (byte) (b << 2);
                break;
            case 2: // 2nd encoded byte
                data[0] |= (byte) (b >>> 4);
                data[1] = (byte) ((b & 0xF) << 4);
                break;
            case 3: // 3rd encoded byte
                data[1] |= (byte) (b >>> 2);
                data[2] = (byte) ((b & 0x3) << 6);
                break;
            case 4: // 4th encoded byte
                data[2] |= b;

                // Store the decoded data chunk
                buf.write(data, 0, data.length);

                break;
            }

            // We have to switch to the next encoded byte
            if (e0 < 4)
                e0++;
            else
                e0 = 1;
        }

        // The encoded string must have it's length aligned to 4 bytes
        if (i < encoded.length()) {
            switch (e0) {
            case 3: // 3rd encoded byte
                // Store the partial decoded data chunk
                buf.write(data, 0, 1);

                // There must be padding in the string
                if ((encoded.charAt(i) != '=') || (i + 1 >= encoded.length())
                        || (encoded.charAt(i + 1) != '='))
                    return false;

                break;
            case 4: // 4th encoded byte
                // Store the partial decoded data chunk
                buf.write(data, 0, 2);

                // There must be padding in the string
                if (encoded.charAt(i) != '=')
                    return false;

                break;
            default:
                return false;
            }
            return true;
        }

        return e0 == 1;
    }

    /**
     * Performs Base64 encoding on the raw ASCII string.
     *
     * @param data the documents bytes
     * @return Base64-encoded line-broken string
     */
    public static String encode(byte[] data) {
        return encode(data, false);
    }
    
    /**
     * Performs Base64 encoding on the raw ASCII string.
     *
     * @param data the documents bytes
     * @param newline If <code>true</code>, then new-line characters will be omitted.
     * @return Base64-encoded line-broken string
     */
    public static String encode(byte[] data, boolean newline) {
        return (data == null) ? null : encode(data, 0, data.length, newline);
    }

    /**
     * Performs Base64 encoding on the raw ASCII string.
     *
     * @param data Bytes to encode.
     * @param off Start location in the byte array.
     * @param len The length of the data to encode.
     * @param newline If <code>true</code>, then new-line characters will be omitted.
     * @return Base64-encoded line-broken string
     */
    public static String encode(byte[] data, int off, int len, boolean newline) {
        // Check our parameters
        if (data == null)
            return null;

        // The number of encoded bytes for the current data byte
        int e0 = 1;

        // Create a place to store an encoded quad of bytes
        char[] buf = new char[4];
        int old = 0;
        int cpl = 0;
        int max = off + len;
        StringBuilder encoded = new StringBuilder();
        for (int i = off; i < max; i++) {
            // Convert the byte to an unsigned integer
            int b = (data[i] >= 0) ? (int) data[i] : ((int) data[i] & 0x7f) + 128;

            // Add the byte to the playpen
            switch (e0) {
            case 1: // 1st data byte
                buf[0] = base64.charAt(b >>> 2);
                // Keep the remaining bits
                old = b & 0x3;
                break;
            case 2: // 2nd data byte
                buf[1] = base64.charAt(old << 4 | b >>> 4);
                // Keep the remaining bits
                old = b & 0xF;
                break;
            case 3: // 3rd data byte
                buf[2] = base64.charAt(old << 2 | b >>> 6);
                buf[3] = base64.charAt(b & 0x3F);

                // Store the encoded chunk
                encoded.append(buf);

                // Break lines after 76 characters
                cpl++;
                if (((cpl % 19) == 0) && !newline)
                    encoded.append("\r\n");

                break;
            }

            // We have to switch to the next data byte
            if (e0 < 3)
                e0++;
            else
                e0 = 1;
        }

        // Pad the encoded string
        switch (e0) {
        case 2: // 2nd data byte
            buf[1] = base64.charAt(old << 4);
            buf[2] = buf[3] = '=';

            // Store the encoded chunk
            encoded.append(buf);

            break;
        case 3: // 3rd data byte
            buf[2] = base64.charAt(old << 2);
            buf[3] = '=';

            // Store the encoded chunk
            encoded.append(buf);

            break;
        }

        return encoded.toString();
    }

	/**
	 * Used to encode the data from an input stream in chunks.
	 * 
	 * @param inputStream
	 *            binary stream
	 * @return returns the base 64 string from binary input.
	 * @throws IOException
	 *             thrown error
	 */
	public static String encode(InputStream inputStream) throws IOException {
		// a multiple of one full encoded line (57 bytes) so chunks join without padding
		byte[] chunk = new byte[2850];
		StringBuilder sb = new StringBuilder();

		int nRead;
		do {
			// fill the whole chunk, as a stream may return fewer bytes per read
			nRead = 0;
			int n;
			while (nRead < chunk.length && (n = inputStream.read(chunk, nRead, chunk.length - nRead)) > 0)
				nRead += n;
			if (nRead > 0)
				sb.append(encode(chunk, 0, nRead, false));
		}
		while (nRead == chunk.length);
		return sb.toString();
	}

}
