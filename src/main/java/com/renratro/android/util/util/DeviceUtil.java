/*
 * Answers device-class questions using the telephony service, display metrics and the build model.
 * isTablet treats a device as a tablet when it has no phone radio, or when isTableUsingPixelst
 * computes a diagonal of at least six inches. The landscape check uses only the radio test, plus a
 * width threshold read from resources.
 */
package com.renratro.android.util.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.renratro.android.util.R;

public class DeviceUtil {
    public static final String DEVICE_TYPE_PHONE = "Phone";
    public static final String DEVICE_TYPE_TABLET = "Tablet";

    private static final String GOOGLE_SDK = "google_sdk";
    private static final String SDK = "sdk";

    public static boolean isSimulator() {
        // Exact, case-sensitive match of Build.MODEL against the two constants.
        return GOOGLE_SDK.equals(Build.MODEL) || SDK.equals(Build.MODEL);
    }
    
    public static boolean isTableUsingPixelst (Context _context) {
    	boolean isTablet=false;
        try {
          // Compute screen size
          DisplayMetrics dm = _context.getResources().getDisplayMetrics();
          // Pixels divided by dots per inch gives inches on each axis, and the diagonal follows by
          // Pythagoras. Example: 1200x1920 pixels at 320 dpi is 3.75 by 6 inches, a diagonal of
          // about 7.07, so the device counts as a tablet. Any Throwable leaves the result false.
          float screenWidth  = dm.widthPixels / dm.xdpi;
          float screenHeight = dm.heightPixels / dm.ydpi;
          double size = Math.sqrt(Math.pow(screenWidth, 2) +
                                  Math.pow(screenHeight, 2));
          // Tablet devices should have a screen size of at least 6 inches
          if(size >= 6) {
        	  isTablet=true;
          }
        } catch(Throwable t) {
          // Ignore
        }
        return isTablet;
    	
    }
    
    public static boolean isTablet (Context _context) {

    	// PHONE_TYPE_NONE marks a device without a phone radio; such a device counts as a tablet
    	// without the size check.
    	boolean isTablet =((TelephonyManager)_context. getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;

    	if (!isTablet) {
    		if (true == isTableUsingPixelst(_context))
    			isTablet = true;
    	} else {
    		isTablet = true;
    	}
    	return isTablet;
    }

    public static String getDeviceImei(Context _context) {
    	TelephonyManager telephonyManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);

    	// getDeviceId needs the READ_PHONE_STATE permission.
    	return telephonyManager.getDeviceId();
    }    
    @SuppressWarnings("deprecation")
	public static boolean shouldSuportLandscapeBasedOnWidthOfDevice(Context _context)
    {
    	boolean shouldSupportLandscape = false;
        WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        boolean isDeviceATablet =((TelephonyManager)_context. getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;

        if (!isDeviceATablet) {            
        	shouldSupportLandscape = false;
        } else {
        	// Compares the default display's width in pixels against the resource integer. Devices
        	// with a phone radio get false regardless of width.
        	shouldSupportLandscape = width >= _context.getResources().getInteger(R.integer.minimum_required_width_for_landscape);            
        }

        return shouldSupportLandscape;

    }
}
