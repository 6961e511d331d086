/*
 * Draws a weighing-scale dial: a 240-degree outer arc with long and short ticks and labels from
 * mMin to mMax, an inner gradient band, a needle proportional to the weight, a mode label, a
 * seven-segment readout with three decimals and a unit label. setWeigh and setMax store state and
 * call postInvalidate. onDraw then reads that state, using the radius, centre and arc rectangles
 * fixed earlier by onMeasure. The weight is kept as a magnitude plus an isUnderZero flag, which
 * onDraw, getWeigh and setWeigh all rewrite or read under the view's lock. Switching the mode text
 * between ZERO and NET records or clears a tare value.
 */
package com.king.stone.supply.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.supply.R;

public class DashboardView extends View {

    /**
     * Android angles run clockwise from the 3 o'clock direction, so 150 is lower left and the
     * 240-degree sweep ends at 390, i.e. 30 degrees lower right, leaving a 120-degree gap centred
     * at the bottom.
     */
    private int mStartAngle = 150;  // 起始角度 150
    private int mSweepAngle = 240;  // 绘制角度 240
    private int mMin = 0;          // 最小值 0
    /**
     * Default full-scale value; maxWeighInit may replace it from stored preferences during
     * construction, and setWeigh ignores any weight above it.
     */
    private int mMax = 30;         // 最大值
    /**
     * Number of long-tick divisions; mTexts holds mSection + 1 labels, one per long tick including
     * both ends.
     */
    private int mSection = 10;     // 总共分成多少组
    /**
     * Short steps per division, so the dial has mSection * mPortion small steps: 20 steps of 12
     * degrees with the defaults.
     */
    private int mPortion = 2;     // 每组小数量
    private int mStrokeWidth;     // 圆弧的宽度
    private int mPadding;         // View的内边距，因为圆弧有一定宽度，不设置padding的话，4个边会有部分内容绘制在外边而看不到
    private int mRadius;          // 大圆弧的半径
    private int mLength1;         // 长刻度的长度
    private int mLength2;         // 刻度线与圆弧之间的长度
    private float mCenterX, mCenterY;   // 圆心坐标
    private Paint mPaint;               // 画笔
    private RectF mRectFArc;            // 圆弧的外接矩形
    private RectF mRectFInnerArc;            // 圆弧的外接矩形
    private Rect mRectText;             // 文字大小的矩形
    private String[] mTexts;      // 标注的文字
    private int[] mColors;        // 彩色圆弧的颜色
    private String mModeText = "ZERO";
    private String mFootText = "kg";

    private int mPLRadius;         // 指针长半径
    private int mPSRadius;         // 指针短半径

    /**
     * Holds the signed value passed to setWeigh until onDraw runs; onDraw then stores the
     * magnitude here and moves the sign into isUnderZero.
     */
    private float mWeight = 0.001f; // 当前实际重量

    /**
     * Set by setModeText on a ZERO to NET switch and cleared on NET to ZERO; it is only exposed
     * through getTare and setTare and is not used in drawing.
     */
    private float tare = 0;

    /**
     * Set by onDraw when it finds a negative mWeight; it selects the minus sign in the readout and
     * the sign that getWeigh returns.
     */
    private boolean isUnderZero = false;

    public float getTare() {
        return tare;
    }

    public void setTare(float tare) {
        this.tare = tare;
    }

    public DashboardView(Context context) {
        this(context, null);
    }

    public DashboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Compares the old and new modes case-insensitively. ZERO to NET freezes the current signed
     * weight as tare, NET to ZERO resets tare to 0, and any other change only replaces the label.
     * No redraw is requested here, so the new label shows on the next invalidation.
     */
    public void setModeText(String modeText) {
        if (mModeText.equalsIgnoreCase("ZERO") && modeText.equalsIgnoreCase("NET")) {
            tare = getWeigh();
        } else if (mModeText.equalsIgnoreCase("NET") && modeText.equalsIgnoreCase("ZERO")) {
            tare = 0;
        }

        mModeText = modeText;
    }

    public String getModeText() {
        return mModeText;
    }


    /**
     * Both shorter constructors delegate here, so init runs once per instance, before any measure
     * or draw.
     */
    public DashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化变量
     */
    private void init() {

        // Must run before buildTexts below so the labels span the stored maximum rather than the
        // default 30.
        maxWeighInit();

        mStrokeWidth = dp2px(3);
        // The long tick includes the arc stroke so it reaches in past the arc's own width;
        // mLength2 adds a further 4dp gap where the labels are anchored.
        mLength1 = dp2px(8) + mStrokeWidth;
        mLength2 = dp2px(4) + mLength1;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mRectFArc = new RectF();
        mRectFInnerArc = new RectF();
        mRectText = new Rect();
        buildTexts();
        // Three colour stops for the inner band; generateSweepGradient pairs them with three
        // positions, so both arrays must keep the same length.
        mColors = new int[]{ContextCompat.getColor(getContext(), R.color.color_30_f89e01), ContextCompat.getColor(getContext(), R.color.color_50_f89e01), ContextCompat.getColor(getContext(), R.color.color_f89e01)};
    }

    private void maxWeighInit() {

        // When the stored text is blank after trimming, or fails to parse as an int, mMax keeps
        // its default; a parse failure goes to ExceptionUtil instead of propagating.
        final String strMaxWeigh = SPUtil.getSPData("SupplyMaxWeigh");

        if (StringUtil.getValue(strMaxWeigh).trim().isEmpty()) {
            return;
        }

        try {
            int maxWeigh = Integer.parseInt(strMaxWeigh);

            if (maxWeigh != mMax) {
                mMax = maxWeigh;
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the largest of the four paddings on every side so the dial stays square and
        // centred; setPadding makes getPadding* return that value afterwards.
        mPadding = Math.max(Math.max(getPaddingLeft(), getPaddingTop()), Math.max(getPaddingRight(), getPaddingBottom()));
        setPadding(mPadding, mPadding, mPadding, mPadding);

        // Width is 260dp unless the parent's spec forces or caps it; the radius fills that width
        // minus padding and stroke on both sides.
        int width = resolveSize(dp2px(260), widthMeasureSpec);
        mRadius = (width - mPadding * 2 - mStrokeWidth * 2) / 2;
        // Centre is zeroed for now so getCoordinatePoint returns offsets from the centre. With
        // ends at 150 and 390 degrees both points lie 0.5R below it, so the height becomes 1.5R +
        // 2*stroke + padding: R=200 gives 300 plus those. This cuts the empty space below the open
        // bottom of the arc.
        mCenterX = mCenterY = 0;
        // 最小值x，y坐标
        float[] pointS = getCoordinatePoint(mRadius, mStartAngle);
        // 最大值x，y坐标
        float[] pointE = getCoordinatePoint(mRadius, mStartAngle + mSweepAngle);
        // 得到View的高度
        int height = (int) Math.max((pointS[1] + mRadius + mStrokeWidth * 2),
                (pointE[1] + mRadius + mStrokeWidth * 2)) + getPaddingTop() + getPaddingBottom();
        // 设置View的宽高，宽度为设置的宽度，高度为上边求出的高度。
        setMeasuredDimension(width, height);
        // 圆心即View的中心
        mCenterX = mCenterY = getMeasuredWidth() / 2f;
        // 圆弧的外接矩形
        mRectFArc.set(
                getPaddingLeft() + mStrokeWidth, getPaddingTop() + mStrokeWidth,
                getMeasuredWidth() - getPaddingRight() - mStrokeWidth, getMeasuredWidth() - getPaddingBottom() - mStrokeWidth
        );
        // 画笔的画刻度尺时需要的文字大小
        mPaint.setTextSize(sp2px(16));
        // Height of a 16sp digit, used only to inset the inner arc so it clears the scale labels;
        // onDraw later reuses mRectText for other text.
        mPaint.getTextBounds("0", 0, 1, mRectText);

        // 圆弧的外接矩形
        mRectFInnerArc.set(
                getPaddingLeft() + mLength2 + mRectText.height() + dp2px(30), getPaddingTop() + mLength2 + mRectText.height() + dp2px(30),
                getMeasuredWidth() - getPaddingRight() - mLength2 - mRectText.height() - dp2px(30), getMeasuredWidth() - getPaddingBottom() - mLength2 - mRectText.height() - dp2px(30)
        );

        // The needle stops 30dp short of the outer arc; its tail on the opposite side has a fixed
        // 25dp length.
        mPLRadius = mRadius - dp2px(30);    // 指针长半径
        mPSRadius = dp2px(25);       // 指针短半径
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The sign is re-derived on each draw: a negative mWeight is flipped to its magnitude and
        // remembered in isUnderZero, so the needle angle and the digit extraction below see only
        // non-negative values.
        isUnderZero = false;

        if (mWeight < 0) {
            isUnderZero = true;
            mWeight = 0 - mWeight;
        }

        canvas.drawColor(ContextCompat.getColor(getContext(), R.color.color_ffffff));
        // 画圆弧
        mPaint.setStyle(Paint.Style.STROKE);    // 空心矩形
        mPaint.setStrokeWidth(mStrokeWidth);    // 画笔宽度
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_f89e01));
        canvas.drawArc(mRectFArc, mStartAngle, mSweepAngle, false, mPaint);

        // 画刻度线（长短）
        double insideAngle = Math.toRadians(mStartAngle - 180);   // 起始角度换算为弧度
        double cosA = Math.cos(insideAngle);                      // 余弦值
        double sinA = Math.sin(insideAngle);                      // 正弦值
        // With a start angle of 150, insideAngle is -30 degrees, cosA is about 0.866 and sinA is
        // -0.5. Because mPadding + mStrokeWidth + mRadius is the centre coordinate, this gives (cx
        // - 0.866R, cy + 0.5R), the arc's lower-left end.
        float startX = (float) (mPadding + mStrokeWidth + mRadius * (1 - cosA));  // 短线的起始x坐标
        float startY = (float) (mPadding + mStrokeWidth + mRadius * (1 - sinA));  // 短线的起始y坐标
        // The stop point lies on the same ray at radius mRadius - mLength1, so every tick points
        // at the centre.
        float stopX = (float) (mPadding + mStrokeWidth + mRadius - (mRadius - mLength1) * cosA);
        float stopY = (float) (mPadding + mStrokeWidth + mRadius - (mRadius - mLength1) * sinA);
        // 画布旋转，利用for循环画刻度线
        canvas.save();
        // 先画起始位置处的刻度线
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
        // 24 degrees per division with the defaults; the first tick plus mSection rotations give
        // mSection + 1 long ticks, the last landing on the arc's end.
        float perAngle = mSweepAngle * 1.0f / mSection;  // 等分角度之后的每一等份对应的角度
        for (int i = 0; i < mSection; i++) {
            // 每次画布旋转 perAngle
            canvas.rotate(perAngle, mCenterX, mCenterY);
            // 在旋转的画布上画刻度线
            canvas.drawLine(startX, startY, stopX, stopY, mPaint);
        }
        // Restoring undoes the accumulated rotation so the short ticks start again from the
        // unrotated start ray.
        canvas.restore();
        // 画小刻度线
        canvas.save();
        mPaint.setStrokeWidth(mStrokeWidth / 2f);
        // Short ticks are two thirds the length of long ones.
        float little = mLength1 * 2 / 3f;
        stopX = (float) (mPadding + mStrokeWidth + mRadius - (mRadius - little) * cosA);
        stopY = (float) (mPadding + mStrokeWidth + mRadius - (mRadius - little) * sinA);
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
        perAngle = mSweepAngle * 1.0f / (mSection * mPortion);
        // Steps through every small position but draws only where i is not a multiple of mPortion,
        // since long ticks already stand there; with the defaults that is odd i, 12 degrees apart.
        for (int i = 1; i < mSection * mPortion; i++) {
            // 每次画布旋转 perAngle
            canvas.rotate(perAngle, mCenterX, mCenterY);
            // 在旋转的画布上画刻度线
            if (i % mPortion != 0) canvas.drawLine(startX, startY, stopX, stopY, mPaint);
        }
        canvas.restore();
        // 画刻度尺上的文字
        mPaint.setTextSize(sp2px(16));
        mPaint.setStyle(Paint.Style.FILL);
        perAngle = mSweepAngle * 1.0f / mSection;
        for (int i = 0; i <= mSection; i++) {
            float currentAngle = mStartAngle + (i * perAngle);
            float[] point = getCoordinatePoint(mRadius - mLength2, currentAngle);
            // Reduced modulo 360 only to choose the alignment; point was computed first because
            // getCoordinatePoint handles angles past 360 itself.
            currentAngle %= 360;
            // Left-side labels are left-aligned and right-side ones right-aligned so the text
            // grows toward the centre. For example, i=0 sits at 150 (left), i=10 at 390 mod 360 =
            // 30 (right), and i=5 at 270, centred at the top.
            if (currentAngle > 135 && currentAngle < 225) {
                mPaint.setTextAlign(Paint.Align.LEFT);
            } else if ((currentAngle >= 0 && currentAngle < 45) || (currentAngle > 315 && currentAngle <= 360)) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
            } else {
                mPaint.setTextAlign(Paint.Align.CENTER);
            }
            mPaint.getTextBounds(mTexts[i], 0, mTexts[i].length(), mRectText);
            int textHeight = mRectText.height();
            // The two labels at each end are centred vertically on their anchor, and the rest hang
            // below it toward the centre. i==3 and mSection-3 (222 and 318 degrees by default)
            // also move half a text height inward.
            if (i <= 1 || i >= mSection - 1) {
                canvas.drawText(mTexts[i], point[0], point[1] + textHeight / 2, mPaint);
            } else if (i == 3) {
                canvas.drawText(mTexts[i], point[0] + textHeight / 2, point[1] + textHeight, mPaint);
            } else if (i == mSection - 3){
                canvas.drawText(mTexts[i], point[0] - textHeight / 2, point[1] + textHeight, mPaint);
            } else {
                canvas.drawText(mTexts[i], point[0], point[1] + textHeight, mPaint);
            }

        }

        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp2px(10));
        mPaint.setShader(generateSweepGradient());

        // Inset by 1 degree at each end because the square caps extend past the arc's ends; the
        // shader is rebuilt on every draw from the current centre.
        canvas.drawArc(mRectFInnerArc, mStartAngle + 1, mSweepAngle - 2, false, mPaint);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.FILL);
        // The paint is shared, so the shader and style must be reset here or the needle and digits
        // would be painted with the gradient.
        mPaint.setShader(null);

        // 画标注
        if (!TextUtils.isEmpty(mModeText)) {
            mPaint.setTextSize(sp2px(24));
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.getTextBounds(mModeText, 0, mModeText.length(), mRectText);
            canvas.drawText(mModeText, mCenterX, mCenterY - mRectText.height() * 3, mPaint);
        }

        // Linear map from value to angle: with mMin 0, mMax 30 and mWeight 15 the needle points at
        // 150 + 240 * 15 / 30 = 270, straight up. mWeight is already a magnitude here, so a
        // negative reading deflects like its positive value.
        float currentAngle = mStartAngle + mSweepAngle * (mWeight-mMin) / (mMax - mMin);
        // 画指针
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_f89e01));
        // Hub radius is an eighth of the arc radius; the needle width is a third of that,
        // truncated by integer division.
        int small = mRadius / 8;
        canvas.drawCircle(mCenterX, mCenterY, small, mPaint);
        mPaint.setStrokeWidth(small / 3);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_f89e01));
        float[] pointP = getCoordinatePoint(mPLRadius, currentAngle);
        canvas.drawLine(pointP[0], pointP[1], mCenterX, mCenterY, mPaint);
        // 画反向指针
        float[] pointR = getCoordinatePoint(mPSRadius, currentAngle + 180);
        canvas.drawLine(mCenterX, mCenterY, pointR[0], pointR[1], mPaint);

        // 画数字显示
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_f89e01));
        mPaint.setStrokeWidth(dp2px(2));
        // Digit cells are 22dp apart at multiples of rectSize from the centre, from -4 to 2; the
        // decimal point follows the cell at -rectSize, with three decimals to its right.
        int rectSize = dp2px(22);

        // The magnitude branch decides how many integer digits appear and which leading cell shows
        // a dim blank (-1) or the minus sign. For 12.5 the second branch shows a blank or minus at
        // -3, then 1 and 2, then .500, since 125 % 10 = 5 and 1250 % 10 = 0.
        if (mWeight >= 100) {

            if (isUnderZero)
                drawDigitalTubeMinus(canvas, rectSize * (-4));

            // The int casts truncate: 123.4 / 100 gives 1 and 123.4 / 10 % 10 gives 2.
            drawDigitalTube(canvas, (int) (mWeight / 100), rectSize * (-3));
            drawDigitalTube(canvas, (int) (mWeight / 10 % 10), rectSize * (-2));
            drawDigitalTube(canvas, (int) (mWeight % 10), -rectSize);

            drawWeightPoint(canvas, -rectSize);

            drawDigitalTube(canvas, (int) (mWeight * 10 % 10), 0);
            drawDigitalTube(canvas, (int) (mWeight * 100 % 10), rectSize);
            drawDigitalTube(canvas, (int) (mWeight * 1000 % 10), rectSize * 2);
        } else if (mWeight >= 10) {

            if (isUnderZero)
                drawDigitalTubeMinus(canvas, rectSize * (-3));
            else
                drawDigitalTube(canvas, -1, rectSize * (-3));

            drawDigitalTube(canvas, (int) (mWeight / 10), rectSize * (-2));
            drawDigitalTube(canvas, (int) (mWeight % 10), -rectSize);

            drawWeightPoint(canvas, -rectSize);

            drawDigitalTube(canvas, (int) (mWeight * 10 % 10), 0);
            drawDigitalTube(canvas, (int) (mWeight * 100 % 10), rectSize);
            drawDigitalTube(canvas, (int) (mWeight * 1000 % 10), rectSize * 2);
        } else if (mWeight >= 1) {

            if (isUnderZero)
                drawDigitalTubeMinus(canvas, rectSize * (-2));
            else {
                drawDigitalTube(canvas, -1, rectSize * (-3));
                drawDigitalTube(canvas, -1, rectSize * (-2));
            }

            drawDigitalTube(canvas, (int) (mWeight % 10), -rectSize);

            drawWeightPoint(canvas, -rectSize);

            drawDigitalTube(canvas, (int) (mWeight * 10 % 10), 0);
            drawDigitalTube(canvas, (int) (mWeight * 100 % 10), rectSize);
            drawDigitalTube(canvas, (int) (mWeight * 1000 % 10), rectSize * 2);
        } else if (mWeight >= 0.1) {
            if (isUnderZero)
                drawDigitalTubeMinus(canvas, rectSize * (-2));
            else {
                drawDigitalTube(canvas, -1, rectSize * (-3));
                drawDigitalTube(canvas, -1, rectSize * (-2));
            }

            drawDigitalTube(canvas, 0, -rectSize);
            drawWeightPoint(canvas, -rectSize);

            drawDigitalTube(canvas, (int) (mWeight * 10 % 10), 0);
            drawDigitalTube(canvas, (int) (mWeight * 100 % 10), rectSize);
            drawDigitalTube(canvas, (int) (mWeight * 1000 % 10), rectSize * 2);
        } else if (mWeight >= 0.01) {
            if (isUnderZero)
                drawDigitalTubeMinus(canvas, rectSize * (-2));
            else {
                drawDigitalTube(canvas, -1, rectSize * (-3));
                drawDigitalTube(canvas, -1, rectSize * (-2));
            }

            drawDigitalTube(canvas, 0, -rectSize);
            drawWeightPoint(canvas, -rectSize);

            drawDigitalTube(canvas, 0, 0);
            drawDigitalTube(canvas, (int) (mWeight * 100 % 10), rectSize);
            drawDigitalTube(canvas, (int) (mWeight * 1000 % 10), rectSize * 2);
        } else if (mWeight >= 0.001) {
            if (isUnderZero)
                drawDigitalTubeMinus(canvas, rectSize * (-2));
            else {
                drawDigitalTube(canvas, -1, rectSize * (-3));
                drawDigitalTube(canvas, -1, rectSize * (-2));
            }

            drawDigitalTube(canvas, 0, -rectSize);
            drawWeightPoint(canvas, -rectSize);

            drawDigitalTube(canvas, 0, 0);
            drawDigitalTube(canvas, 0, rectSize);
            drawDigitalTube(canvas, (int) (mWeight * 1000 % 10), rectSize * 2);
        } else {

            // Anything under 0.001, including exactly 0, reads 0.000; in this branch only cell -2
            // gets the blank or minus.
            if (isUnderZero)
                drawDigitalTubeMinus(canvas, rectSize * (-2));
            else
                drawDigitalTube(canvas, -1, rectSize * (-2));

            drawDigitalTube(canvas, 0, -rectSize);
            drawWeightPoint(canvas, -rectSize);
            drawDigitalTube(canvas, 0, 0);
            drawDigitalTube(canvas, 0, rectSize);
            drawDigitalTube(canvas, 0, rectSize * 2);
        }

        if (!TextUtils.isEmpty(mFootText)) {
            // Reset to opaque because the digit drawing leaves the alpha of whichever segment came
            // last.
            mPaint.setAlpha(255);
            mPaint.setTextSize(sp2px(16));
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.getTextBounds(mFootText, 0, mFootText.length(), mRectText);
            canvas.drawText(mFootText, mCenterX + dp2px(65), mCenterY + dp2px(65), mPaint);
        }
    }

    /**
     * Draws the decimal point as a 1px-radius dot just right of the cell at offsetX, one stroke
     * width above that cell's bottom segment, using the same tube sizes as drawDigitalTube.
     */
    private void drawWeightPoint(Canvas canvas, int offsetX) {

        float pointX = mCenterX + offsetX;
        float pointY = mCenterY + dp2px(40);

        int mHexagonTubeWidth = dp2px(5);
        int mHexagonTubeHeight = dp2px(10);
        int strokeWidth = dp2px(2);

        mPaint.setAlpha(255);
        canvas.drawCircle(pointX + mHexagonTubeWidth + strokeWidth * 3, pointY + mHexagonTubeHeight * 2 + strokeWidth * 3, 1, mPaint);

    }

    /**
     * Draws all seven segments of a digit cell: the ones the digit uses get alpha 255 and the rest
     * alpha 25, so they show faintly. num -1 dims all seven for an empty cell, and a value outside
     * -1..9 matches no dim list and lights all seven.
     */
    private void drawDigitalTube(Canvas canvas, int num, int offsetX) {
        float startX = mCenterX + offsetX;
        float startY = mCenterY + dp2px(40);

        int mHexagonTubeWidth = dp2px(5);
        int mHexagonTubeHeight = dp2px(10);
        int strokeWidth = dp2px(2);

        // Horizontal segments span 5dp either side of startX; vertical ones sit one stroke width
        // outside those ends, and each row steps down by one stroke width plus the tube height.
        float x1 = startX - mHexagonTubeWidth;
        float y1 = startY;
        float x2 = startX + mHexagonTubeWidth;
        float y2 = startY;

        // For 7, only the top, upper-right and lower-right segments stay opaque; upper-left,
        // middle, lower-left and bottom fall to alpha 25.
        mPaint.setAlpha((num == -1 || num == 1 || num == 4) ? 25 : 255);
        canvas.drawLine(x1, y1, x2, y2, mPaint); // top

        y1 = y1 + strokeWidth;
        y2 = y2 + strokeWidth;

        mPaint.setAlpha((num == -1 || num == 1 || num == 2 || num == 3 || num == 7) ? 25 : 255);
        canvas.drawLine(x1 - strokeWidth, y1, x1 - strokeWidth, y1 + mHexagonTubeHeight, mPaint); // upper left
        mPaint.setAlpha((num == -1 || num == 5 || num == 6) ? 25 : 255);
        canvas.drawLine(x2 + strokeWidth, y2, x2 + strokeWidth, y2 + mHexagonTubeHeight, mPaint); // upper right

        y1 = y1 + mHexagonTubeHeight + strokeWidth;
        y2 = y2 + mHexagonTubeHeight + strokeWidth;

        mPaint.setAlpha((num == -1 || num == 0 || num == 1 || num == 7) ? 25 : 255);
        canvas.drawLine(x1, y1, x2, y2, mPaint); // middle

        y1 = y1 + strokeWidth;
        y2 = y2 + strokeWidth;

        mPaint.setAlpha((num == -1 || num == 1 || num == 3 || num == 4 || num == 5 || num == 7 || num == 9) ? 25 : 255);
        canvas.drawLine(x1 - strokeWidth, y1, x1 - strokeWidth, y1 + mHexagonTubeHeight, mPaint); // lower left
        mPaint.setAlpha((num == -1 || num == 2) ? 25 : 255);
        canvas.drawLine(x2 + strokeWidth, y2, x2 + strokeWidth, y2 + mHexagonTubeHeight, mPaint); // lower right

        y1 = y1 + mHexagonTubeHeight + strokeWidth;
        y2 = y2 + mHexagonTubeHeight + strokeWidth;

        mPaint.setAlpha((num == -1 || num == 1 || num == 4 || num == 7) ? 25 : 255);
        canvas.drawLine(x1, y1, x2, y2, mPaint); // bottom
    }

    /**
     * Same cell geometry as drawDigitalTube, with only the middle segment opaque, forming a minus
     * sign.
     */
    private void drawDigitalTubeMinus(Canvas canvas, int offsetX) {
        float startX = mCenterX + offsetX;
        float startY = mCenterY + dp2px(40);

        int mHexagonTubeWidth = dp2px(5);
        int mHexagonTubeHeight = dp2px(10);
        int strokeWidth = dp2px(2);

        float x1 = startX - mHexagonTubeWidth;
        float y1 = startY;
        float x2 = startX + mHexagonTubeWidth;
        float y2 = startY;
        mPaint.setAlpha(25);
        canvas.drawLine(x1, y1, x2, y2, mPaint); // top

        y1 = y1 + strokeWidth;
        y2 = y2 + strokeWidth;

        mPaint.setAlpha(25);
        canvas.drawLine(x1 - strokeWidth, y1, x1 - strokeWidth, y1 + mHexagonTubeHeight, mPaint); // upper left
        mPaint.setAlpha(25);
        canvas.drawLine(x2 + strokeWidth, y2, x2 + strokeWidth, y2 + mHexagonTubeHeight, mPaint); // upper right

        y1 = y1 + mHexagonTubeHeight + strokeWidth;
        y2 = y2 + mHexagonTubeHeight + strokeWidth;

        mPaint.setAlpha(255);
        canvas.drawLine(x1, y1, x2, y2, mPaint); // middle

        y1 = y1 + strokeWidth;
        y2 = y2 + strokeWidth;

        mPaint.setAlpha(25);
        canvas.drawLine(x1 - strokeWidth, y1, x1 - strokeWidth, y1 + mHexagonTubeHeight, mPaint); // lower left
        mPaint.setAlpha(25);
        canvas.drawLine(x2 + strokeWidth, y2, x2 + strokeWidth, y2 + mHexagonTubeHeight, mPaint); // lower right

        y1 = y1 + mHexagonTubeHeight + strokeWidth;
        y2 = y2 + mHexagonTubeHeight + strokeWidth;
        mPaint.setAlpha(25);
        canvas.drawLine(x1, y1, x2, y2, mPaint); // bottom
    }

    private int dp2px(int dp) {
        // Uses the system display metrics rather than the context's, and truncates toward zero:
        // 3dp at density 1.5 gives 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    private int sp2px(int sp) {
        // Also uses the system metrics, so the result follows the system font scale, truncated to
        // an int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * 获取当前点的坐标
     */
    public float[] getCoordinatePoint(int radius, float currentAngle) {
        // Every branch works out to x = cx + r*cos(a), y = cy + r*sin(a) with y growing downward,
        // so 90 is straight down and 270 straight up. Angles of 270 or more, including past 360,
        // take the last branch, which still holds because cos and sin are periodic. For example,
        // 390 gives (cx + 0.866r, cy + 0.5r). The result depends on the centre set in onMeasure.
        float[] point = new float[2];
        double arcAngle = Math.toRadians(currentAngle);
        if (currentAngle < 90) {
            point[0] = (float) (mCenterX + Math.cos(arcAngle) * radius);
            point[1] = (float) (mCenterY + Math.sin(arcAngle) * radius);
        } else if (currentAngle == 90) {
            point[0] = mCenterX;
            point[1] = mCenterY + radius;
        } else if (currentAngle > 90 && currentAngle < 180) {
            arcAngle = Math.PI * (180 - currentAngle) / 180.0;
            point[0] = (float) (mCenterX - Math.cos(arcAngle) * radius);
            point[1] = (float) (mCenterY + Math.sin(arcAngle) * radius);
        } else if (currentAngle == 180) {
            point[0] = mCenterX - radius;
            point[1] = mCenterY;
        } else if (currentAngle > 180 && currentAngle < 270) {
            arcAngle = Math.PI * (currentAngle - 180) / 180.0;
            point[0] = (float) (mCenterX - Math.cos(arcAngle) * radius);
            point[1] = (float) (mCenterY - Math.sin(arcAngle) * radius);
        } else if (currentAngle == 270) {
            point[0] = mCenterX;
            point[1] = mCenterY - radius;
        } else {
            arcAngle = Math.PI * (360 - currentAngle) / 180.0;
            point[0] = (float) (mCenterX + Math.cos(arcAngle) * radius);
            point[1] = (float) (mCenterY - Math.sin(arcAngle) * radius);
        }
        return point;
    }

    /**
     * 利用SweepGradient来达到彩色圆弧的效果
     */
    private SweepGradient generateSweepGradient() {

        // 设置颜色渐变
        SweepGradient sweepGradient = new SweepGradient(mCenterX, mCenterY, mColors, new float[]{0f, 140 / 360f, mSweepAngle / 360f});

        // 设置渐变渲染时的梯度矩阵
        Matrix matrix = new Matrix();
        // 旋转矩阵
        matrix.setRotate(mStartAngle - 3, mCenterX, mCenterY);
        // The positions are fractions of a turn from 0 degrees: stops at 0, 140 and 240 degrees,
        // rotated by 147. The first colour then sits 3 degrees before the arc start and the last
        // at 387, i.e. 27 degrees, so the band's final 2 degrees stay at the last colour.
        sweepGradient.setLocalMatrix(matrix);
        return sweepGradient;
    }

    public int getMin() {
        return mMin;
    }

    public void setMin(int min) {
        // Only stores the value: labels keep the old minimum until buildTexts runs again through
        // setMax, and no redraw is requested.
        mMin = min;
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        mMax = max;
        // Labels are rebuilt before the redraw request so the next draw shows the new range;
        // postInvalidate can be called off the UI thread.
        buildTexts();
        postInvalidate();
    }

    /**
     * Builds the scale labels from mMin, mMax and mSection into a new array that then replaces
     * mTexts whole.
     */
    private void buildTexts() {
        String[] texts = new String[mSection + 1];
        for (int i = 0; i < texts.length; i++) {
            // Steps are integers. A range of 30 over 10 sections gives labels 0, 3, ..., 30; a
            // range not divisible by mSection has each label truncated.
            texts[i] = String.valueOf(mMin + (mMax - mMin) * i / mSection);
        }
        mTexts = texts;
    }

    public synchronized float getWeigh() {

        // Reapplies the sign that onDraw moved into isUnderZero; until a draw has handled a new
        // value, mWeight still carries the sign and the flag is false.
        if (isUnderZero)
            return 0 - mWeight;

        return mWeight;
    }

    public synchronized void setWeigh(float weigh) {
        // Compares against the signed current reading, so a repeated identical value skips the
        // redraw; values above mMax are ignored, and there is no lower bound.
        if (getWeigh() == weigh) return;
        if (weigh > mMax) return;
        mWeight = weigh;
        // Cleared because the new value carries its own sign; onDraw sets it again if weigh is
        // negative.
        isUnderZero = false;
        postInvalidate();
    }

}
