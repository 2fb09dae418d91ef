/*
 * A small replacement for achartengine, which no registry here serves: only the members that
 * DeviceControlActivity calls, written for this project.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

    private ChartFactory() {
    }

    /**
     * A view that draws every series of the dataset as a line, styled by the renderer at the same
     * index.
     */
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        // Unlike achartengine, this does not reject mismatched series and renderer counts.
        return new GraphicalView(context, dataset, renderer);
    }
}
