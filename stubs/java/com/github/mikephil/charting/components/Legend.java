// Stand-in for MPAndroidChart (com.github.mikephil.charting; not available here): the legend under the
// chart (a colour box and a label per stack of the data set).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
