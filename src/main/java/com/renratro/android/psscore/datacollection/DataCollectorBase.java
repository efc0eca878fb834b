/*
 * Base for data collectors. collect() returns the subclass's getData() only when this class's
 * configuration switch is on, and getFrequency() reads a per-class frequency override. Both
 * configuration keys are built from the runtime class's simple name, so each subclass is
 * configured separately. Subclasses supply getData() and may override getDefaultFrequency().
 */
package com.renratro.android.psscore.datacollection;

import android.content.Context;

import com.renratro.psscore.DataCollection.IDataCollector;
import com.renratro.psscore.DataCollection.SharedEntity;
import com.renratro.psscore.utils.ConfigurationManager;

import java.util.ArrayList;

public abstract class DataCollectorBase implements IDataCollector {

    /**
     * The %s is filled with getClass().getSimpleName(), so a subclass named X reads the key
     * Mobile_ReportEnablement_X.
     */
    private static final String ENABLE_MOBILE_REPORT_FORMAT = "Mobile_ReportEnablement_%s";
    private static final String MOBILE_REPORT_FREQUENCY_FORMAT = "Mobile_ReportFrequency_%s";

    /**
     * The context.
     */
    protected Context mContext;

    /**
     * Instantiates a new data collector base.
     * 
     * @param aContext
     *            the a context
     */
    public DataCollectorBase(Context aContext) {
        mContext = aContext;
    }

    /* (non-Javadoc)
     * @see com.renratro.psscore.DataCollection.IDataCollector#collect()
     */
    public ArrayList<SharedEntity> collect() {
        return getEntities(false);
    }

    public ArrayList<SharedEntity> getEntities(boolean isDebug) {
        // Debug mode bypasses the configuration switch. When collection is disabled, an empty list
        // is returned instead of null.
        if (isDebug || isReportDataCollectionEnabled()) {
            return getData();
        }
        return new ArrayList<SharedEntity>();
    }

    /**
     * Gets the frequency for this data collector.
     * 
     * @return the frequency
     */
    public final long getFrequency() {
        int frequency = ConfigurationManager.getInstance().get(String.format(MOBILE_REPORT_FREQUENCY_FORMAT, getClass().getSimpleName()), Integer.class, -1);
        // Zero, negative values and the missing-key default of -1 all fall back to
        // getDefaultFrequency(). A configured 30000 is returned unchanged as 30000.
        if (frequency > 0) {
            return frequency;
        }
        return getDefaultFrequency();
    }

    private boolean isReportDataCollectionEnabled() {
        // A missing key defaults to true, so collectors run unless they are explicitly turned off.
        return ConfigurationManager.getInstance().get(String.format(ENABLE_MOBILE_REPORT_FORMAT, getClass().getSimpleName()), Boolean.class, true);
    }

    /**
     * Gets the default frequency for this data collector.
     * 
     * @return the frequency
     */
    protected long getDefaultFrequency() {
        // 8 h × 60 min × 60 s × 1000 ms = 28,800,000, so the default is in milliseconds.
        return 8 * 60 * 60 * 1000;
    }

    /**
     * Gets the collected data.
     * 
     * @return the data
     */
    protected abstract ArrayList<SharedEntity> getData();

    /* (non-Javadoc)
     * @see com.renratro.psscore.DataCollection.IDataCollector#getMinimumIntervalInMinutes()
     */
    public long getMinimumIntervalInMinutes() {
        return 0;
    }

    public boolean forceWakeUpDevice()
    {
        return true;
    }

    protected boolean mIsFirstTimeReport;

    protected Boolean getIsFirstTimeReport()
    {
        return mIsFirstTimeReport;
    }

    public void setIsFirstTimeReport(Boolean isFirstTimeReport)
    {
        mIsFirstTimeReport = isFirstTimeReport;
    }

    public boolean hasEnoughPermission()
    {
        return true;
    }

}
