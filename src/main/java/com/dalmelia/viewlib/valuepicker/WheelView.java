/*
 * Draws a vertical list of adapter strings around a highlighted centre band and turns it by drag,
 * fling or tap. All motion goes through doScroll, which adds to a pixel offset and moves
 * currentItem whenever the offset passes half an item. Flings and tap or snap animations drive a
 * Scroller from a posted Runnable that feeds doScroll the change since the previous frame. When
 * motion stops, justify animates the remaining offset back to zero so the current item sits in the
 * band. Change listeners fire only through setCurrentItem.
 */
package com.dalmelia.viewlib.valuepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items from a WheelAdapter: drag or fling to turn it, tap an item to
 * bring it to the centre band; the centred item is the current one.
 */
public class WheelView extends View {

    /**
     * Preferred height, in items, requested in onMeasure.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Duration in milliseconds of tap and snap animations.
     */
    private static final int SCROLL_DURATION = 200;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private boolean drawShadows = true;
    /** Offset of the current item from the centre, in px; kept within half an item. */
    private int scrollingOffset;

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GradientDrawable topShadow, bottomShadow;
    /**
     * Set once in init to 2.2 times the text size. All position arithmetic divides by it.
     */
    private int itemHeight;

    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * Scroller Y already applied, so each animation frame passes only the difference to doScroll.
     */
    private int lastScrollY;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        itemPaint.setTextSize(textSize);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setColor(0xFF999999);
        centerPaint.setTextSize(textSize);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(0xFF333333);
        // For example, an 18sp text size at density 3 is 54px, so itemHeight = (int) 118.8 = 118.
        itemHeight = (int) (textSize * 2.2f);
        // Near-opaque white at the edges fades to transparent toward the centre band.
        int[] shadowColors = {0xEEFFFFFF, 0x00FFFFFF};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stopping the scroller lets a touch catch a moving wheel. Returning true is
                // needed for the detector to deliver the rest of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous position minus the current one, so it is negated.
                // Dragging down then gives a positive delta, which brings earlier items to the
                // centre.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The fling starts at 0 with no bounds. The animation turns the scroller's
                // positions into deltas, and doScroll enforces the ends.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                post(animation);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Counts how many rows the tap lies from the centre. For example, height 500,
                // itemHeight 100, offset 0 and a tap at y 430 give round(1.8) = 2, so
                // scrollBy(-200) moves two items forward.
                int items = Math.round((e.getY() - getHeight() / 2f - scrollingOffset) / itemHeight);
                if (items != 0) scrollBy(-items * itemHeight - scrollingOffset);
                return true;
            }
        });
    }

    /**
     * Resets the offset and pulls currentItem inside the new count. That clamp goes through
     * setCurrentItem, so listeners may fire here.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scrollingOffset = 0;
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            setCurrentItem(Math.max(0, adapter.getItemsCount() - 1));
        }
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) return;
        if (index < 0 || index >= count) {
            if (!cyclic) return;
            // Wraps negatives too. For example, with count 12, index -1 gives ((-1 % 12) + 12) %
            // 12 = 11.
            index = ((index % count) + count) % count;
        }
        // Listeners are told only about a real change, with the old and new index. The pixel
        // offset is left alone.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Asks for five item heights unless the parent's spec forces another size.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter != null && adapter.getItemsCount() > 0) {
            drawItems(canvas);
        }
        drawCenterRect(canvas);
        if (drawShadows) {
            // The shadows cover everything above and below the centre band.
            int shadowHeight = getHeight() / 2 - itemHeight / 2;
            topShadow.setBounds(0, 0, getWidth(), shadowHeight);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }

    private void drawItems(Canvas canvas) {
        int count = adapter.getItemsCount();
        // textOffset centres the glyphs vertically on each row's mid-line. half is the number of
        // rows on each side plus one, so partly visible rows at the edges are drawn too. For
        // example, height 500 and itemHeight 100 draw rows -3 to 3.
        float centerY = getHeight() / 2f + scrollingOffset;
        float textOffset = (itemPaint.descent() + itemPaint.ascent()) / 2;
        int half = getHeight() / itemHeight / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                if (!cyclic) continue;
                index = ((index % count) + count) % count;
            }
            String text = adapter.getItem(index);
            if (text == null) continue;
            float y = centerY + i * itemHeight - textOffset;
            canvas.drawText(text, getWidth() / 2f, y, i == 0 ? centerPaint : itemPaint);
        }
    }

    /**
     * Marks the band of the current item.
     */
    protected void drawCenterRect(Canvas canvas) {
        int center = getHeight() / 2;
        int offset = itemHeight / 2;
        // The band is a faint translucent black rectangle, one item high, around the vertical
        // centre. Subclasses may override how it is drawn.
        Paint paint = new Paint();
        paint.setColor(Color.argb(0x20, 0, 0, 0));
        canvas.drawRect(0, center - offset, getWidth(), center + offset, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed even when the wheel is idle, so they do not fall through to views
        // behind it.
        if (!isEnabled() || adapter == null) return true;
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from taking over a vertical drag on the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The detector returns false for an ACTION_UP that ends a drag, as opposed to a tap or
        // fling. Only then, and only with no animation running, does the wheel snap at once.
        // Flings snap when their animation ends.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP
                && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    private void doScroll(int delta) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) return;
        scrollingOffset += delta;
        // Rounding moves the item once the offset passes half an item, which keeps the offset
        // within half an item. For example, itemHeight 100, currentItem 3 and delta 160 give items
        // 2, pos 1 and offset -40.
        int items = Math.round((float) scrollingOffset / itemHeight);
        int pos = currentItem - items;
        // Without cycling, the position stops at the ends. For example, currentItem 1 and a delta
        // of 250 clamp to pos 0 with offset 150, which the next check zeroes while also stopping
        // any fling.
        if (!cyclic) {
            if (pos < 0) {
                items = currentItem;
                pos = 0;
            } else if (pos >= count) {
                items = currentItem - count + 1;
                pos = count - 1;
            }
        }
        scrollingOffset -= items * itemHeight;
        if (!cyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
            scrollingOffset = 0;
            scroller.forceFinished(true);
        }
        setCurrentItem(pos);
        invalidate();
    }

    private void scrollBy(int distance) {
        scroller.forceFinished(true);
        lastScrollY = 0;
        // The distance is spread over SCROLL_DURATION by the same animation Runnable used for
        // flings.
        scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
        post(animation);
    }

    private void justify() {
        // Snaps by animating the leftover offset back to zero, bringing the current item to the
        // centre.
        if (scrollingOffset != 0) scrollBy(-scrollingOffset);
    }

    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            // Each frame advances the scroller and applies only the new delta. When the scroller
            // ends, or doScroll stopped it at an edge, justify snaps the remaining offset, which
            // may start one more short animation.
            boolean running = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) doScroll(delta);
            if (running && !scroller.isFinished()) {
                post(this);
            } else {
                justify();
            }
        }
    };
}
