/*
 * Draws a ring gauge in four layers: a full disc in progressColor, an optional slightly wider
 * shadow wedge, a clockwise wedge from twelve o'clock covering the rate fraction in rateColor, and
 * finally a disc in fillColor. The last disc hides the centre, leaving a ring rateWidth dp thick.
 * initAttr reads the attributes before init builds the angles and paints from them. setRate and
 * setRateValue update the angle and trigger a redraw.
 */
package com.dalmelia.md.base.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dalmelia.mzg.R;
import com.dalmelia.utils.ContextUtils;

public class PieGraphView extends View{

    /**
     * Converts a fraction of a full turn into drawArc start and sweep angles. Start is always -90,
     * the top of the circle, so rate 0.25 sweeps 90 degrees to three o'clock.
     */
    class Angle {
        private float start;
        private float sweep;
        private float rate;

        public Angle(float rate) {
            this.rate = rate;
            init(rate);
        }

        private void init(float rate){
            this.start = -90;
            this.sweep = 360 * rate;
        }

        public Angle(float rateValue, float allValue) {
            // Float division, so an allValue of 0 gives infinity or NaN instead of throwing.
            rate = 1.0f * rateValue/allValue;
            init(rate);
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
            init(rate);
        }

        public void setRateValue(float rateValue, float allValue) {
            rate = 1.0f * rateValue/allValue;
            init(rate);
        }
    }

    /**
     * Widens the wedge by dAngle on each side; rate 0.25 with dAngle 2 starts at -92 and sweeps 94
     * degrees.
     */
    class ShadowAngle extends Angle {

        private float dAngle;

        public ShadowAngle(float rate, float dAngle) {
            super(rate);
            this.dAngle = dAngle;
        }

        @Override
        public float getStart() {
            return super.getStart() - dAngle;
        }

        @Override
        public float getSweep() {
            return super.getSweep() + dAngle * 2;
        }
    }


    private float rate = 0;
    /**
     * Ring thickness in dp, converted to pixels in onDraw; the inner disc's radius is the outer
     * radius minus this.
     */
    private int rateWidth = 10;
    private Angle rateAngle;
    private Paint ratePaint;
    private Paint textPaint;
    private Paint rateShadowPaint;
    private Paint fillPaint;
    private Paint progressPaint;
    private ShadowAngle shadowAngle;


    // Attrs

    private int rateColor = 0xfffdc335;
    private int progressColor = 0xffffeec9;
    private int fillColor = 0xffffffff;
    /**
     * Read when init runs; shadowAngle and rateShadowPaint are only built, and the shadow only
     * drawn, while it is true.
     */
    private boolean rateShadow = false;
    private int rateShadowColor = 0xfff3f3f3;
    private float dShadowAngle = 2.0f;
    private String textContent = "40%";
    private int textSize = 14;
    private int textColor = 0xff000000;




    public PieGraphView(Context context) {
        super(context);
        init();
    }



    public PieGraphView(Context context, AttributeSet attrs ) {
        super(context, attrs);
        initAttr(context, attrs);
        init();
    }

    public PieGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttr(context, attrs);
        init();
    }

    void initAttr(Context context,AttributeSet attrs) {
        // Indexes 0 to 7 are positions in the PieGraphViewAttr styleable array, so they must
        // follow the order of its attributes. Each attribute falls back to the field's current
        // value. Text size and text colour are not read here.
        TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.PieGraphViewAttr);
        rate = types.getFloat(0, rate);
        dShadowAngle = types.getFloat(1, dShadowAngle);
        rateWidth = types.getInt(2, rateWidth);
        rateShadow = types.getBoolean(3, rateShadow);
        rateColor = types.getColor(4, rateColor);
        rateShadowColor = types.getColor(5,rateShadowColor);
        fillColor = types.getColor(6,fillColor);
        progressColor = types.getColor(7,progressColor);
    }

    void init() {
        // Depends on rate and rateShadow already being set by initAttr, which is why the
        // constructors call init second.
        rateAngle = new Angle(getRate());
        if(rateShadow) {
            shadowAngle = new ShadowAngle(getRate(), dShadowAngle);
            rateShadowPaint = new Paint();
            rateShadowPaint.setColor(rateShadowColor);

        }

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);

        ratePaint = new Paint();
        ratePaint.setColor(rateColor);
        ratePaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);

        textPaint = new Paint();
        // The int field widens to the float overload, so the default text size is 14sp.
        setTextSize(textSize);
        textPaint.setColor(textColor);






    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw order matters: the background disc first, then the shadow and rate wedges, then the
        // fill disc on top covering the wedge centres.
        canvas.drawCircle(getMeasuredWidth()/2, getMeasuredHeight()/2, getRadius(), progressPaint);
        if(rateShadow)
            canvas.drawArc(getRect(), shadowAngle.getStart(), shadowAngle.getSweep(), true, rateShadowPaint);
        canvas.drawArc(getRect(), rateAngle.getStart(), rateAngle.getSweep(), true, ratePaint);
        canvas.drawCircle(getMeasuredWidth()/2, getMeasuredHeight()/2, getRadius() - ContextUtils.dip2px(getContext(), rateWidth), fillPaint);
    }

    /**
     * Half the smaller measured side, so the circle fits; a 200x150 view gives 75.
     */
    int getRadius() {
        int radius = getMeasuredHeight();
        if(getMeasuredWidth() < getMeasuredHeight()) {
            radius = getMeasuredWidth();
        }
        return radius/2;
    }

    /**
     * A square with side 2*radius centred in the view; for 200x150 it is (25, 0, 175, 150).
     */
    RectF getRect() {
        int cx = getMeasuredWidth()/2;
        int cy = getMeasuredHeight()/2;
        return new RectF(cx - getRadius(), cy - getRadius(), cx + getRadius(), cy + getRadius());
    }

    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * unit is a TypedValue unit constant; without a context the system display metrics are used.
     */
    public void setTextSize(int unit, float size) {
        Context c = getContext();
        Resources r;
        if(c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        textPaint.setTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
        rateAngle.setRate(rate);
        rateChange();
    }

    public void setRateValue(float rateValue, float allValue) {
        // For example, 30 of 120 gives 0.25; a zero total behaves as in Angle.setRateValue.
        this.rate = 1.0f * rateValue/allValue;
        rateAngle.setRate(rate);
        rateChange();
    }

    /**
     * The shadow angle is rebuilt rather than updated because ShadowAngle keeps its own rate;
     * invalidate then schedules onDraw.
     */
    private void rateChange(){
        if(rateShadow) {
            shadowAngle = new ShadowAngle(getRate(), dShadowAngle);
            rateShadowPaint = new Paint();
            rateShadowPaint.setColor(rateShadowColor);

        }
        invalidate();
    }
}
