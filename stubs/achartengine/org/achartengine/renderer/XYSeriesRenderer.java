/*
 * A small replacement for achartengine, which no registry here serves: only the members that
 * DeviceControlActivity calls, written for this project.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/**
 * The colour, width and point style of one line.
 */
public class XYSeriesRenderer {
    private int mColor = Color.BLUE;
    private float mLineWidth = 1;
    private PointStyle mPointStyle = PointStyle.POINT;

    /**
     * The style is kept but never read, so no style draws markers here, unlike achartengine.
     */
    public void setPointStyle(PointStyle style) {
        mPointStyle = style;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public float getLineWidth() {
        return mLineWidth;
    }
}
