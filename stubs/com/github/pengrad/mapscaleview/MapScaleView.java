/*
 * Draws only a metric bar with its label, while pengrad's view also shows a miles bar by default
 * unless it is set to metres only.
 */
package com.github.pengrad.mapscaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for pengrad's MapScaleView (not served by Maven Central): a scale bar of a round distance
 * (1, 2 or 5 x 10^n m or km) that fits in about 100 dp at the given zoom and latitude.
 */
public class MapScaleView extends View {
    private static final float MAX_WIDTH_DP = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float barWidth;
    private String label = "";

    public MapScaleView(Context context) {
        this(context, null);
    }

    public MapScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(2 * density);
        paint.setTextSize(12 * density);
    }

    /** Updates the bar for a zoom level and latitude (Web Mercator, 256 dp tiles). */
    public void update(float zoom, double latitude) {
        double metresPerPixel = 156543.03392 * Math.cos(Math.toRadians(latitude)) / Math.pow(2, zoom) / density;
        double max = metresPerPixel * MAX_WIDTH_DP * density;
        double step = Math.pow(10, Math.floor(Math.log10(max)));
        double distance = max >= 5 * step ? 5 * step : max >= 2 * step ? 2 * step : step;
        barWidth = (float) (distance / metresPerPixel);
        label = distance >= 1000 ? Math.round(distance / 1000) + " km" : Math.round(distance) + " m";
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (MAX_WIDTH_DP * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (paint.getTextSize() + 8 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float bottom = getHeight() - getPaddingBottom() - paint.getStrokeWidth();
        float tick = 4 * density;
        canvas.drawText(label, left, bottom - tick - 2 * density, paint);
        canvas.drawLine(left, bottom, left + barWidth, bottom, paint);
        canvas.drawLine(left, bottom - tick, left, bottom, paint);
        canvas.drawLine(left + barWidth, bottom - tick, left + barWidth, bottom, paint);
    }
}
