package com.renratro.android.util.util;

import android.os.AsyncTask;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.Executor;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Helper class for using AsyncTask in a pre-Honeycomb/Honeycomb compatible way
 *
 */
public class AsyncTaskUtil {
    private static final Logger logger = LoggerFactory.getLogger(AsyncTaskUtil.class);
    
    /**
     * Executes in parallel for >= Honeycomb using AsyncTask's executeOnExecutor, and calls execute() if the Android version is < Honeycomb
     * @param task the task to execute
     * @param parameters the parameters to attach to the executing task
     * @return true if the task execution attempt is successful, false if the task could not be executed in parallel
     */
    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    public static boolean executeAsyncTaskInParallel(AsyncTask task, Object... parameters) {
        // the task's doInBackground takes its own Params array type (such as String[]), not Object[]
        for (Method method : task.getClass().getDeclaredMethods()) {
            if (method.getName().equals("doInBackground") && !method.isBridge()) {
                parameters = Arrays.copyOf(parameters, parameters.length, (Class<Object[]>) method.getParameterTypes()[0]);
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // call regular execute on older Android versions
            task.execute(parameters);
            return true; //on these versions regular execution counts as parallel execution
        }
        else {
            Method executeOnExecutorMethod = null;
            Executor threadPoolExecutor = null;

            //Check that the android.os.AsyncTask's executeOnExecutor method exists
            //The method and the executor are looked up through reflection so the call
            //is only made when they are available.
            for (Method method : AsyncTask.class.getDeclaredMethods()) {
                if (method.getName().equalsIgnoreCase("executeOnExecutor")) {
                    //the executeOnExecutor method exists
                    executeOnExecutorMethod = method;
                    break;
                }
            }
            
            for (Field field : AsyncTask.class.getDeclaredFields()) {
                if (field.getName().equalsIgnoreCase("THREAD_POOL_EXECUTOR") && field.getType() == Executor.class) {
                    //the THREAD_POOL_EXECUTOR field exists
                    try {
                        threadPoolExecutor = (Executor) (field.get(task));
                    }
                    catch (Exception e) {
                        logger.error("Error occurred when trying to cast " + field.getName() + " to java.util.concurrent.Executor", e);
                    }
                    break;
                }
            }

            if ((executeOnExecutorMethod != null) && (threadPoolExecutor != null)) {
                try {
                    executeOnExecutorMethod.invoke(task, threadPoolExecutor, parameters);
                    return true;
                }
                catch (Exception e) {
                    logger.error("Error occurred when trying to call the executeOnExecutor method of the AsyncTask", e);
                }
            }
            
            return false;
        }
    }
}
