/*
 * A small replacement for achartengine, which no registry here serves: only the members that
 * DeviceControlActivity calls, written for this project.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * A line chart: the margins and background in the renderer's colours, the chart title, and each
 * series of the dataset as a line in the colour and width of the renderer at the same index,
 * scaled to the renderer's axis range, or to the series' own range where none is set.
 */
public class GraphicalView extends View {
    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * achartengine builds this view from a chart object; this one takes the dataset and renderer
     * directly.
     */
    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        mDataset = dataset;
        mRenderer = renderer;
    }

    /**
     * Redraws the chart; may be called from any thread.
     */
    public void repaint() {
        postInvalidate();
    }

    /**
     * Only the title and series lines are drawn, with no axes, labels, grid or legend as
     * achartengine draws, and touch neither zooms nor pans.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int[] margins = mRenderer.getMargins();
        int left = margins[3];
        int top = margins[0];
        int right = getWidth() - margins[1];
        int bottom = getHeight() - margins[2];
        if (mRenderer.isApplyBackgroundColor()) {
            canvas.drawColor(mRenderer.getMarginsColor());
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mRenderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mRenderer.getLabelsColor());
        mPaint.setTextSize(mRenderer.getChartTitleTextSize());
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mRenderer.getChartTitle(), getWidth() / 2f, top, mPaint);

        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < mDataset.getSeriesCount(); i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            for (int j = 0; j < series.getItemCount(); j++) {
                minX = Math.min(minX, series.getX(j));
                maxX = Math.max(maxX, series.getX(j));
            }
            minY = Math.min(minY, series.getMinY());
            maxY = Math.max(maxY, series.getMaxY());
        }
        minX = orSet(mRenderer.getXAxisMin(), minX);
        maxX = orSet(mRenderer.getXAxisMax(), maxX);
        minY = orSet(mRenderer.getYAxisMin(), minY);
        maxY = orSet(mRenderer.getYAxisMax(), maxY);
        double xScale = (right - left) / (maxX > minX ? maxX - minX : 1);
        double yScale = (bottom - top) / (maxY > minY ? maxY - minY : 1);

        mPaint.setStyle(Paint.Style.STROKE);
        int count = Math.min(mDataset.getSeriesCount(), mRenderer.getSeriesRendererCount());
        for (int i = 0; i < count; i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            XYSeriesRenderer seriesRenderer = mRenderer.getSeriesRendererAt(i);
            mPaint.setColor(seriesRenderer.getColor());
            mPaint.setStrokeWidth(seriesRenderer.getLineWidth());
            Path path = new Path();
            for (int j = 0; j < series.getItemCount(); j++) {
                float x = (float) (left + (series.getX(j) - minX) * xScale);
                float y = (float) (bottom - (series.getY(j) - minY) * yScale);
                if (j == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, mPaint);
        }
    }

    private static double orSet(double set, double own) {
        return Double.isNaN(set) ? own : set;
    }
}
