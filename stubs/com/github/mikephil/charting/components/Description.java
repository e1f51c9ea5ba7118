// Stand-in for the MPAndroidChart library, which is not served here: a plain pie chart.
package com.github.mikephil.charting.components;

/** The chart's description label. This chart never draws one, so there is nothing to switch. */
public class Description {
    public void setEnabled(boolean enabled) {
    }
}
