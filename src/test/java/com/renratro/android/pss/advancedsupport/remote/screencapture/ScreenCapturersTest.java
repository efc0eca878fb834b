/*
 * Checks the two screen capturers against a scripted screen. showScreen writes a PAM image to the
 * file named by the SCREENCAP_FRAME environment variable, and each test compares the Screenshot a
 * capturer returns with the pixels written. The screencap capturer must return the frame unchanged
 * with its MD5 and must reject an empty frame. With a capture helper running, the IPC capturer
 * must return the frame scaled to the size it was built with.
 */
package com.renratro.android.pss.advancedsupport.remote.screencapture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.HexFormat;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.CaptureHelperStandin;

@RunWith(RobolectricTestRunner.class)
public class ScreenCapturersTest {

    @BeforeClass
    public static void installScreencap() throws Exception {
        File screencap = new File("/system/bin/screencap");
        // The program is copied in only when nothing exists at that path, and copying its
        // attributes keeps its file permissions, including the execute bit.
        if (!screencap.exists()) {
            screencap.getParentFile().mkdirs();
            Files.copy(new File("stubs/bin/screencap").toPath(), screencap.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
        }
    }

    /** Shows an RGBA screen of the given size and pixels, as a PAM image. */
    private static void showScreen(int width, int height, byte[] pixels) throws Exception {
        try (FileOutputStream out = new FileOutputStream(System.getenv("SCREENCAP_FRAME"))) {
            // The header declares four bytes per pixel (red, green, blue and alpha), which is why
            // the screenshot is expected at 32 bits per pixel.
            out.write(("P7\nWIDTH " + width + "\nHEIGHT " + height + "\nDEPTH 4\nMAXVAL 255\nTUPLTYPE RGB_ALPHA\nENDHDR\n")
                    .getBytes(StandardCharsets.US_ASCII));
            out.write(pixels);
        }
    }

    private static void assertScreenshot(int width, int height, byte[] pixels, Screenshot screenshot) throws Exception {
        assertEquals(width, screenshot.width);
        assertEquals(height, screenshot.height);
        assertEquals(32, screenshot.bpp);
        assertArrayEquals(pixels, ((ByteBuffer) screenshot.pixels).array());
        // The digest is compared as lowercase hex with two digits per byte.
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(pixels)), screenshot.md5);
    }

    @Test
    public void screencapCapturerReturnsTheScreenWithTheMd5OfItsPixels() throws Exception {
        byte[] pixels = new byte[3 * 2 * 4];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (byte) (i * 3); // an MD5 with bytes under 0x10, each written as two digits
        }
        showScreen(3, 2, pixels);
        assertScreenshot(3, 2, pixels, new ScreenCapScreenCapturer().takeScreenshot());
    }

    @Test(expected = InvalidImageException.class)
    public void screencapCapturerRejectsAnEmptyScreen() throws Exception {
        showScreen(0, 0, new byte[0]);
        new ScreenCapScreenCapturer().takeScreenshot();
    }

    @Test
    public void javaIpcCapturerReturnsTheScreenAtTheAskedSize() throws Exception {
        byte[] a = {1, 2, 3, 4};
        byte[] b = {5, 6, 7, 8};
        showScreen(2, 1, new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        ByteArrayOutputStream scaled = new ByteArrayOutputStream();
        // The 2 by 1 frame of pixels a and b, scaled to 4 by 2, doubles each pixel across and
        // repeats the row, giving a a b b and then a a b b again.
        for (byte[] pixel : new byte[][] {a, a, b, b, a, a, b, b}) {
            scaled.write(pixel);
        }
        try (CaptureHelperStandin helper = CaptureHelperStandin.start()) {
            assertScreenshot(4, 2, scaled.toByteArray(), new JavaIpcScreenCapturer(4, 2).takeScreenshot());
        }
    }
}
