/*
 * A small replacement for achartengine, which no registry here serves: only the members that
 * DeviceControlActivity calls, written for this project.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of one line, in the order they were added.
 */
public class XYSeries {
    private final String mTitle;
    private final List<double[]> mPoints = new ArrayList<double[]>();
    private double mMinY = Double.MAX_VALUE;
    private double mMaxY = -Double.MAX_VALUE;

    /**
     * @param scaleNumber the Y scale the series is drawn against; every series here uses the first
     */
    public XYSeries(String title, int scaleNumber) {
        // scaleNumber is dropped and the title has no getter, whereas achartengine keeps both for
        // getScaleNumber and getTitle.
        mTitle = title;
    }

    public synchronized void add(double x, double y) {
        mPoints.add(new double[] {x, y});
        mMinY = Math.min(mMinY, y);
        mMaxY = Math.max(mMaxY, y);
    }

    public synchronized void clear() {
        mPoints.clear();
        mMinY = Double.MAX_VALUE;
        mMaxY = -Double.MAX_VALUE;
    }

    public synchronized int getItemCount() {
        return mPoints.size();
    }

    public synchronized double getX(int index) {
        return mPoints.get(index)[0];
    }

    /**
     * @throws IndexOutOfBoundsException when the series has no point at index
     */
    public synchronized double getY(int index) {
        return mPoints.get(index)[1];
    }

    /**
     * @return the lowest Y, or Double.MAX_VALUE while the series is empty
     */
    public synchronized double getMinY() {
        return mMinY;
    }

    /**
     * @return the highest Y, or -Double.MAX_VALUE while the series is empty
     */
    public synchronized double getMaxY() {
        return mMaxY;
    }
}
