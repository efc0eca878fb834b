/*
 * Fetches one screenshot from a local service over a TCP socket and returns the raw pixels with
 * their MD5 hash. takeScreenshot sends a two-line request, has readScreenshotHeader fill width,
 * height and bpp from the reply, then reads that many pixel bytes into a buffer while feeding each
 * chunk to the digest.
 */
package com.renratro.android.pss.advancedsupport.remote.screencapture;

import com.renratro.psscore.utils.INativeStreamReader;
import com.renratro.psscore.utils.NativeStreamFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.security.MessageDigest;

import org.apache.commons.lang3.StringUtils;

public class JavaIpcScreenCapturer implements IScreenshotCapturer {

  private int mWidth;
  private int mHeight;

  public JavaIpcScreenCapturer(int width, int height) {
    this.mWidth = width;
    this.mHeight = height;
  }

  @Override
  public Screenshot takeScreenshot() throws Exception {
    Socket socket = new Socket();
    socket.connect(new InetSocketAddress("localhost",42379));
    OutputStream os = socket.getOutputStream();
    // The request is the line onescreen, then the size from the constructor as width,height, for
    // example 720,1280.
    new PrintStream(os).println("onescreen");
    new PrintStream(os).println(StringUtils.join(new Object[] {mWidth, mHeight}, ','));

    InputStream inputStream = socket.getInputStream();
    Screenshot screenshot = new Screenshot();
    readScreenshotHeader(inputStream, screenshot);

    ReadableByteChannel channel = Channels.newChannel(inputStream);
    // For example, 1080 x 1920 x 32 / 8 gives 8,294,400 bytes.
    int len = screenshot.width * screenshot.height * screenshot.bpp / 8;

    ByteBuffer bytesBuffer = ByteBuffer.allocate(len);
    bytesBuffer.order(ByteOrder.nativeOrder());
    int totalRead = 0;
    int count    = 0;
    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
    // Each read moves the position forward. Stepping back to totalRead and calling get copies just
    // the new bytes to the digest and restores the position for the next read. A read of 0 means
    // the buffer is full.
    while ((count = channel.read(bytesBuffer)) != -1) {
        if (count == 0) {
            break;
        }
        //get image bytes
        byte[] arr = new byte[count];
        ((Buffer) bytesBuffer).position(totalRead);
        bytesBuffer.get(arr);
        //update digest
        messageDigest.update(arr, 0, count);

        totalRead += count;

    }
    ((Buffer) bytesBuffer).position(0);

    // close the socket connection
    socket.close();
    screenshot.pixels = bytesBuffer;

    byte[] mdbytes = messageDigest.digest();
    StringBuilder hexString = new StringBuilder();

    for (int i=0;i<mdbytes.length;i++) {
        // Masking turns a byte such as -1 into 255, printed as ff, so 16 digest bytes give 32 hex
        // digits.
        hexString.append(String.format("%02x", 0xFF & mdbytes[i]));
    }

    screenshot.md5 = hexString.toString();
    return screenshot;
  }

  private void readScreenshotHeader(InputStream inputStream, Screenshot screenshot)
      throws IOException {
    INativeStreamReader input = new NativeStreamFactory().create(inputStream);
    screenshot.width = input.readInt();
    screenshot.height = input.readInt();
    // bpp stays 32 whatever the third int holds, but that int is still consumed from the stream.
    screenshot.bpp = 32;

    if (input.readInt() == 1) {
      screenshot.bpp = 32;
    }
  }
}
