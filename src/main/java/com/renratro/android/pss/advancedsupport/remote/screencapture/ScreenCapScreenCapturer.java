/*
 * Captures the screen by running the system screencap binary and parsing its output. The output is
 * a header of width, height and one more int, then the pixel bytes. The pixels are read into a
 * buffer sized from the header and hashed with MD5 chunk by chunk. An image with zero width or
 * height is rejected before any pixels are read.
 */
package com.renratro.android.pss.advancedsupport.remote.screencapture;

import com.renratro.psscore.utils.INativeStreamReader;
import com.renratro.psscore.utils.NativeStreamFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.security.MessageDigest;

public class ScreenCapScreenCapturer implements IScreenshotCapturer {

  public ScreenCapScreenCapturer() {
  }

  public void connect() {}

  public void close() {}

  @Override
  public Screenshot takeScreenshot() throws Exception {
    Process screencapProcess = Runtime.getRuntime().exec("/system/bin/screencap");
    InputStream inputStream = screencapProcess.getInputStream();

    ReadableByteChannel channel = Channels.newChannel(inputStream);
    Screenshot screenshot = new Screenshot();
    readScreenshotHeader(inputStream, screenshot);
    // A zero dimension would make a zero-length buffer, so the process is stopped and
    // InvalidImageException is thrown instead.
    if(screenshot.width == 0 || screenshot.height == 0) {
      screencapProcess.destroy();
      throw new InvalidImageException();
    }
    int len = screenshot.width * screenshot.height * screenshot.bpp / 8;

    ByteBuffer bytesBuffer = ByteBuffer.allocate(len);
    bytesBuffer.order(ByteOrder.nativeOrder());
    int totalRead = 0;
    int count    = 0;
    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
    // The buffer is sized from the header, so a read of 0 means it is full. -1 means the process
    // ended first, leaving the rest of the buffer zero.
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

    // close the process output stream
    inputStream.close();
    // The stream is closed before destroy so the process is ended only once its output is no
    // longer read.
    screencapProcess.destroy();
    screenshot.pixels = bytesBuffer;

    byte[] mdbytes = messageDigest.digest();
    StringBuilder hexString = new StringBuilder();

    for (int i=0;i<mdbytes.length;i++) {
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
    screenshot.bpp = 32;

    // bpp stays 32 whatever this int holds; reading it only advances the stream.
    if (input.readInt() == 1) {
      screenshot.bpp = 32;
    }
  }

}
