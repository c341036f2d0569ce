/*
 * Draws a ticket-like card background behind its children: an orange rectangle with white circles
 * at the corners, at three quarters of the width and along the middle. A five-pixel shadow strip
 * runs along the bottom. init prepares the solid, gradient and background paints, and dispatchDraw
 * paints the background before the children. The drawing is computed from the current width and
 * height on every pass.
 */
package com.dalmelia.md.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class CardGroup extends ViewGroup {
    Paint paint;
    Paint shaderPaint;
    Paint circlePaint;
    Paint commonBgPaint;

    public CardGroup(Context context) {
        super(context);
        init();
    }

    /**
     * Every constructor creates the paints through init(), so drawing has them.
     */
    public CardGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        shaderPaint = new Paint();
        shaderPaint.setColor(Color.parseColor("#ffffff"));
        circlePaint = new Paint();
        circlePaint.setColor(Color.parseColor("#ffffff"));
        // A vertical gradient over 5px that repeats, matching the height of the bottom shadow
        // strip drawn later.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, 5,
                Color.parseColor("#33333333"), Color.parseColor("#00000000"), Shader.TileMode.REPEAT);
        shaderPaint.setShader(linearGradient);

        RadialGradient radialGradient = new RadialGradient(100, 100, 50,
                Color.parseColor("#33333333"), Color.parseColor("#00000000"), Shader.TileMode.MIRROR);
        circlePaint.setShader(radialGradient);

        commonBgPaint = new Paint();
        commonBgPaint.setColor(Color.parseColor("#ffba4b"));
    }

    public CardGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CardGroup(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {

    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before super.dispatchDraw, so the children appear on top of the background.
        drawBackGround(canvas);
        super.dispatchDraw(canvas);
    }

    /**
     * The bottom 5px are kept for the shadow. For example, with a 400x105 view the card fills y 0
     * to 100 and lineX is 300. The dotted divider draws dots of radius 3 at x=300 for y = 25, 35
     * and so on up to 65, and circles of radius 10 sit every 20px along y=50 from x=0 to x=280.
     */
    private void drawBackGround(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int circleRadius = 50;
        int lineX = 3 * width / 4;
        canvas.drawRect(0, 0, width, height - 5, commonBgPaint);
        canvas.drawCircle(0, 0, circleRadius, paint);
        canvas.drawCircle(0, height - 5, circleRadius, paint);
        canvas.drawCircle(width, height - 5, circleRadius, paint);
        canvas.drawCircle(width, 0, circleRadius, paint);
        canvas.drawCircle(lineX, height - 5, circleRadius, paint);
        canvas.drawCircle(lineX, 0, circleRadius, paint);
        for (int i = circleRadius / 2; i < height - 5 - 25; i += 10) {
            canvas.drawCircle(lineX, i, 3, paint);
        }
        for (int i = 0; i < lineX; i += 20) {
            canvas.drawCircle(i, (height - 5) / 2, 10, paint);
        }
        canvas.drawRect(0, height - 5, width, height, shaderPaint);
        // White covers the shadow under the bottom-left corner circle. The radial gradient ring
        // drawn next gives that corner its own 5px shadow edge.
        canvas.drawRect(0, height - 5, circleRadius, height, paint);
        // Built on each draw because its center depends on the current height, and it replaces the
        // fixed gradient set in init.
        RadialGradient r = new RadialGradient(0, height - 5, 50, new int[]{Color.parseColor("#33333333"), Color.parseColor("#00000000")}, null, Shader.TileMode.MIRROR);
        circlePaint.setShader(r);
        canvas.drawCircle(0, height - 5, 50, circlePaint);
        canvas.drawCircle(0, height - 5, 50 - 5, paint);

    }



}
