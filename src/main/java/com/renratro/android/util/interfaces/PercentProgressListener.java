package com.renratro.android.util.interfaces;

/**
 * The ratio is a boxed Float and can be null; the percent is a plain int.
 */
public interface PercentProgressListener
{
    /**
     * 
     * @param fragmentationRatio
     *            Ratio of fragmentation.
     * 
     * @param consecutiveFreePct
     *            Percent of free space that is in one contiguous block at the end of user data space.
     */
    public void updateUi(Float fragmentationRatio, int consecutiveFreePct);
}
