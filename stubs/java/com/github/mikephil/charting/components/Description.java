// Stand-in for MPAndroidChart (com.github.mikephil.charting; not available here): the text drawn in the
// chart's bottom right corner (nothing when empty).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
