/*
 * A small replacement for achartengine, which no registry here serves: only the members that
 * DeviceControlActivity calls, written for this project.
 */
package org.achartengine.chart;

/**
 * How the points of a line are marked. POINT marks none beyond the line itself.
 */
public enum PointStyle {
    /**
     * Only POINT exists here, while achartengine also has X, CIRCLE, SQUARE and others.
     */
    POINT
}
