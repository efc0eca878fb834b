package com.renratro.android.pss.advancedsupport.remote.screencapture;

/** Takes screenshots from an Android device. */
public interface IScreenshotCapturer {
  /**
   * Returns a newly captured screenshot; throws when capture fails.
   */
  Screenshot takeScreenshot() throws Exception;
}
