/*
 * Draws a pie-style progress ring in three layers. The first is a full circle in the progress
 * colour. The second is a wedge in the rate colour that starts at the top and sweeps clockwise by
 * rate times 360 degrees. The third is a smaller filled circle that covers the centre, so only a
 * band of the wedge shows. XML attributes are read before init builds the paints and the Angle.
 * setRate and setRateValue update the Angle and then redraw.
 */
package com.dalmelia.mzg.core.upload;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalmelia.mzg.core.R;
import com.dalmelia.utils.ContextUtils;

/**
 * 饼图
 */
public class PieGraphView extends View {

    private float rate = 0; // 控制 属性
    private Paint ratePaint; // 绘制 比例 圆
    private Paint progressPaint; // 绘制 进度
    private Paint fillPaint; // 绘制 填充
    private int rateWidth = 8; // 内部圆 到 外部圆 的距离
    int offset = 9; // 内部白色部分 离 外部 彩色 部分的距离


    private int rateColor = Color.WHITE; // 绘制 比例
    private int progressColor = Color.BLACK;
    private int fillColor = Color.BLACK;
    private Angle rateAngle;

    private int rateShadowColor = 0xFFF3F3F3;

    public PieGraphView(Context context) {
        super(context);
        init();
    }

    public PieGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before init, because init copies the colours into the paints and
        // the rate into the Angle.
        initAttr(context, attrs);
        init();
    }

    public PieGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        init();
    }

    void initAttr(Context context, AttributeSet attrs){
        TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.PieGraphViewAttr);
        rate =  types.getFloat(R.styleable.PieGraphViewAttr_rate, rate);
        rateWidth = types.getInt(R.styleable.PieGraphViewAttr_rateWidth, rateWidth);
        rateColor = types.getColor(R.styleable.PieGraphViewAttr_rateColor, rateColor);
        rateShadowColor = types.getColor(R.styleable.PieGraphViewAttr_rateShadowColor, rateShadowColor);
        fillColor = types.getColor(R.styleable.PieGraphViewAttr_wFillColor, fillColor);
        progressColor = types.getColor(R.styleable.PieGraphViewAttr_wProgressColor, progressColor);
    }

    void init(){

        rateAngle = new Angle(getRate());

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);

        ratePaint = new Paint();
        ratePaint.setColor(rateColor);
        ratePaint.setAntiAlias(true);


        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order of drawing matters. The wedge is painted over the outer circle, and the fill
        // circle is painted over both.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, getRadius(), progressPaint);
        canvas.drawArc(getRect(), rateAngle.getStart(), rateAngle.getSweep(), true, ratePaint);
        // The fill radius is the outer radius minus dip2px of rateWidth and of offset, so the
        // visible band of the wedge lies between this circle and the inset rect.
        canvas.drawCircle(getMeasuredWidth() / 2,
                getMeasuredHeight() / 2,
                getRadius() - ContextUtils.dip2px(getContext(), rateWidth) - ContextUtils.dip2px(getContext(), offset),
                fillPaint);
    }

    /**
     * Uses the smaller measured side so the circle fits a non-square view. Example: a 200 by 120
     * view gives radius 60. Before measurement both sides are 0, so the radius is 0.
     */
    int getRadius(){
        int radus = getMeasuredHeight();
        if(getMeasuredWidth() < getMeasuredHeight())
            radus = getMeasuredWidth();
        return radus / 2;
    }

    RectF getRect(){
        int cX = getMeasuredWidth() / 2;
        int cY = getMeasuredHeight() / 2;
        // The wedge's bounds are the circle's bounding square inset by dip2px(offset) on each
        // side, which leaves a rim of the outer circle showing around the wedge.
        return new RectF(cX - getRadius() + ContextUtils.dip2px(getContext(), offset),
                cY - getRadius() + ContextUtils.dip2px(getContext(), offset),
                cX + getRadius() - ContextUtils.dip2px(getContext(), offset),
                cY + getRadius() - ContextUtils.dip2px(getContext(), offset));
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
        rateAngle.setRate(rate);
        rateChange();
    }


    public void setRateValue(float value, float total){
        // Multiplying by 1f forces float division. Example: value 3 and total 4 give rate 0.75 and
        // a 270 degree sweep. A total of 0 gives an infinite or NaN rate.
        rate = 1f * value / total;
        rateAngle.setRate(rate);
        rateChange();
    }

    private void rateChange(){
        invalidate();
    }

    class Angle {

        private float start;
        private float sweep;
        private float rate;

        public Angle(float rate) {
            this.rate = rate;
            init(rate);
        }

        private void init(float rate) {
            // Canvas angles start at three o'clock and grow clockwise, so a start of -90 puts the
            // wedge's first edge at the top.
            start = -90;
            sweep = 360 * rate;
        }

        public Angle(float value, float total) {
            this.rate = 1f * value / total;
            init(this.rate);
        }

        public float getStart() {
            return start;
        }

        public float getSweep() {
            return sweep;
        }

        public float getRate() {
            return rate;
        }

        public void setRate(float rate) {
            this.rate = rate;
            init(this.rate);
        }

        public void setRateValue(float value, float total){
            this.rate = 1f * value / total;
            init(this.rate);
        }
    }

}
