/*
 * An image button the user can drag inside its parent while it still works as a click. Moves are
 * applied by scrolling the parent, clamped to the margins that initSize measures on the first
 * touch. Movement within the touch slop goes to normal ImageView handling. A larger step clears
 * canClick, so the release does not fire a click.
 */
package com.dalmelia.md.ui.community.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 功能描述：可以拖动的sendbtn
 */
public class SendBtn extends ImageView {
   public SendBtn(Context context) {
      super(context);
      init(context);
   }

   public SendBtn(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(context);
   }

   public SendBtn(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init(context);
   }
   private int mLastX;
   private int mLastY;
     /**
      * 判定是否滑动的临界值
      */
     private int mTouchSlop;

   void init(Context context){
      ViewConfiguration configuration = ViewConfiguration.get(context);
      // Touch slop is the system distance below which a movement still counts as a tap.
      mTouchSlop = configuration.getScaledTouchSlop();
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      initSize();
      // Raw screen coordinates are used because scrolling the parent moves this view, which would
      // shift view-relative coordinates under the finger.
      int x = (int) event.getRawX();
      int y = (int)event.getRawY();
      switch (event.getAction()){
         case MotionEvent.ACTION_DOWN:
            canClick = true;
            super.onTouchEvent(event);
            mLastX = x;
            mLastY = y;
            break;
         case MotionEvent.ACTION_MOVE:
            int deltaX = x - mLastX;
            int deltaY = y - mLastY;
           if(Math.abs(deltaX) < mTouchSlop && Math.abs(deltaY) < mTouchSlop){
              //如果两次的移动距离小于判定值点击事件继续向下传递
              super.onTouchEvent(event);
           }else{
              //将可以点击转态控制为false，防止下次点击生效
              canClick = false;
           }

            ViewGroup parent = (ViewGroup) getParent();

            int scrollY,scrollX;
            // Scrolling the parent moves the button the opposite way, so the scroll is the
            // negative of the finger delta, capped at top upward and -bottom downward. E.g.
            // top=100, scrollY=80, deltaY=-40: 80 + 40 = 120 is not below 100, so the parent
            // scrolls by 100 - 80 = 20.
            if(parent.getScrollY()- deltaY >0 ){
               if(parent.getScrollY()- deltaY < top){
                  scrollY = -deltaY;
               }else{
                  scrollY = top - parent.getScrollY();
               }

            }else{
               if(-(parent.getScrollY()- deltaY) < bottom){
                  scrollY = -deltaY;
               }else{
                  scrollY = -bottom - parent.getScrollY();
               }
            }

            // Same clamping horizontally, between left and -right.
            if(parent.getScrollX()- deltaX >0 ){
               if(parent.getScrollX()- deltaX < left){
                  scrollX = -deltaX;
               }else{
                  scrollX = left - parent.getScrollX();
               }

            }else{
               if(-(parent.getScrollX()- deltaX) < right){
                  scrollX = -deltaX;
               }else{
                  scrollX = -right - parent.getScrollX();
               }
            }
            parent.scrollBy(scrollX,scrollY);
            mLastX = x;
            mLastY = y;
            break;
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_OUTSIDE:
         case MotionEvent.ACTION_CANCEL:

            // The release is passed on only when no move exceeded the slop, letting ImageView fire
            // the click.
            if(canClick){
               super.onTouchEvent(event);
               canClick = false;
            }
            break;
      }
      return true;
   }
   boolean canClick = false;

   int left;
   int right;
   int top;
   int bottom;
   boolean isInitSize = false;

   /**
    * Runs once, on the first touch, recording the distances from the button to each edge of the
    * parent; later size changes do not update them.
    */
   void initSize(){
      if(!isInitSize){
         isInitSize = true;
         ViewGroup parent = (ViewGroup) getParent();
         left = getLeft();
         right = parent.getWidth()-getRight();
         top = getTop();
         bottom = parent.getHeight()-getBottom();
      }
   }
}
