/*
 * Draws a rounded progress bar. onDraw paints a grey track across the full width, then an orange
 * bar whose width is the progress share of the view width, then centred text with the percentage,
 * or a done label at 100. setProgress clamps its value to 0 to 100 and calls invalidate, so every
 * change causes a redraw. reset is setProgress(0).
 */
package com.dh.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度条：按百分比填充，中间显示进度文字
 */
public class FlikerProgressBar extends View {

    private static final int MAX_PROGRESS = 100;
    private static final int PROGRESS_COLOR = Color.parseColor("#FF9800");
    private static final int BACKGROUND_COLOR = Color.parseColor("#EEEEEE");

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public FlikerProgressBar(Context context) {
        this(context, null);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgPaint.setColor(BACKGROUND_COLOR);
        progressPaint.setColor(PROGRESS_COLOR);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 16 is multiplied by scaledDensity, so the text size follows the user's font scale like
        // 16sp.
        textPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 16);
    }

    /**
     * 设置进度（0 - 100）
     */
    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 120 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    /**
     * 进度归零
     */
    public void reset() {
        setProgress(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height gives both ends a full semicircle.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        // The float division keeps fractions. For example, a width of 400 at progress 35 fills 140
        // px.
        rect.set(0, 0, getWidth() * progress / (float) MAX_PROGRESS, getHeight());
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
        String text = progress >= MAX_PROGRESS ? "下载完成" : "下载中 " + progress + "%";
        // ascent is negative, so this moves the baseline down by half the text height to centre
        // it. For example, ascent -30 and descent 8 put the baseline 11 px below the middle.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }
}
