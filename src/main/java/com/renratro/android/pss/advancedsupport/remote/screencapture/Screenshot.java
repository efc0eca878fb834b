package com.renratro.android.pss.advancedsupport.remote.screencapture;

import java.nio.Buffer;

/**
 * Holds one frame with its pixels, MD5 hex string and size; isValid needs non-empty pixels and
 * positive width and height.
 */
public class Screenshot {
  public Buffer pixels;
  public String md5;
  public int width;
  public int height;
  public int bpp; // bits per pixel

  public boolean isValid() {
    return this.pixels != null && this.pixels.capacity() != 0 && this.pixels.limit() != 0
        && this.width > 0 && this.height > 0;
  }
}
