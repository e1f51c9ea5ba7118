// Stand-in for the MPAndroidChart library, which is not served here: a plain pie chart.
package com.github.mikephil.charting.components;

/** The chart's legend. This chart never draws one, so there is nothing to switch. */
public class Legend {
    public void setEnabled(boolean enabled) {
    }
}
