package com.renratro.android.util.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.LinkedList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Utility class which does Application related work.
 */
public class ApplicationUtil {

    /** String for preloaded property set to false. */
    public static final String APP_NOT_PRELOADED = "0";

    /** String for preloaded property set to true. */
    public static final String APP_PRELOADED = "1";

    /** The Constant logger. */
    private static final Logger logger = LoggerFactory.getLogger(ApplicationUtil.class);
    
    /**
     * Checks if is system app.
     *
     * @param flags the flags
     * @return true, if is system app
     */
    public static boolean isSystemApp(int flags) {
        return (flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
    }
    
    /**
     * Checks if is system app updated.
     *
     * @param flags the flags
     * @return true, if is system app updated
     */
    public static boolean isSystemAppUpdated(int flags) {
        return (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
    }

    /**
     * This method determines if the application is protected (installed in
     * app-private, or its location is unknown).
     *
     * @param applicationInfo the application info
     * @return true, if is protected app
     */
    public static boolean isProtectedApp(ApplicationInfo applicationInfo) {
        boolean retVal = true;
        
        // known source location outside of app-private
        if (applicationInfo != null 
                && applicationInfo.sourceDir != null
                && !applicationInfo.sourceDir.contains("app-private")) {
            retVal = false;
        }
        return retVal;
    }

    /**
     * Determines if the application belongs to us.
     *
     * @param applicationInfo the application info
     * @param context the context
     * @return true, if is our app
     */
    public static boolean isOurApp(ApplicationInfo applicationInfo, Context context) {
        return applicationInfo.packageName.equals(context.getPackageName());
    }
    
    /**
     * Checks if the app is Valid App (Not a protected app and Not a System App).
     *
     * @param applicationInfo the application info
     * @param context the context
     * @return true, if is valid app
     */
    public static boolean isValidApp(ApplicationInfo applicationInfo, Context context) {
        boolean protectedApp = isProtectedApp(applicationInfo);
        boolean systemApp = isSystemApp(applicationInfo.flags);
        return !protectedApp && !systemApp;

    }
    
    /**
     * Checks if the top activity of the running task belongs to our app.
     *
     * @param context the context
     * @return true, if our app is visible
     */
    public static boolean isAppVisible(Context context) {        
        Context appContext = context.getApplicationContext();
        
        ActivityManager activityManager
                 = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
      
        ComponentName componentInfo = activityManager.getRunningTasks(1).
                 get(0).topActivity;
        
       return appContext.getPackageName().equals(componentInfo.getPackageName());

    }
    /**
     * Method to check if the sync progress activity is the top activity
     *
     * @param context the context
     * @param syncProgressClassName the class name of the sync progress activity
     * @return true, if is current task top activity
     */
    public static boolean isSyncProgressIsTopActivity(Context context, String syncProgressClassName) {
        ActivityManager activityManager
        = (ActivityManager) context.getApplicationContext().
        getSystemService(Context.ACTIVITY_SERVICE);
        
        ComponentName componentInfo = activityManager.getRunningTasks(1).
        get(0).topActivity;

        String currentClass  = componentInfo.getClassName();

        if (currentClass.contains(syncProgressClassName))
            return true;
        else
            return false;
    }
    
    /**
     * Returns apps information apart from the system applications and our own
     *
     * @param context the context
     * @return the application infos
     */
    public static List<ApplicationInfo> getApplicationInfos(Context context) {
        
        List<ApplicationInfo> downloadedAppsInfo = new LinkedList<ApplicationInfo>();
        
        PackageManager pm = context.getPackageManager();
        
        try {
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo applicationInfo : packages) {               
                if (!isSystemApp(applicationInfo.flags) 
                        && !isOurApp(applicationInfo, context)) {
                    downloadedAppsInfo.add(applicationInfo);
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
        
        return downloadedAppsInfo;
    }
    
    /**
     * Checks if our current application is preloaded to the phone
     * as a system app.
     *
     * @param context the context
     * @return APP_PRELOADED if our app is preloaded, otherwise APP_NOT_PRELOADED
     */
    public static String isOurAppPreloaded(Context context) {
        
        int flags = 0;
        boolean isAppPreloaded = false;
        
        try {
            flags = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), 
                            PackageManager.GET_META_DATA).flags;
        } catch (PackageManager.NameNotFoundException e) {
            logger.debug("error in getting the application flags");
        }       
        
        if (isSystemApp(flags) 
                || isSystemAppUpdated(flags)) {
            isAppPreloaded = true;
        }
        
        return (isAppPreloaded) ? APP_PRELOADED: APP_NOT_PRELOADED;
    }
}
