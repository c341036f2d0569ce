/*
 * Overlays a dimmed mask with a clear crop window on top of a full-size RectAblePhotoView child,
 * and hands the cropping to that child. The child is added in the constructors, and the mask
 * bitmap is built on the first dispatchDraw, once the view has a size. setType picks the window
 * shape and redraws. For type 3 the draw pass also pushes the window size into the child, so
 * getCutedBitmap crops that rectangle only after such a draw has run.
 */
package com.dalmelia.viewlib.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dalmelia.utils.ContextUtils;

/**
 * 任意头像裁剪框
 */
public class CutImageView extends RelativeLayout {

	/**
	 * Centre of the view; together with mRadius it places the crop window for every shape.
	 */
	private Point mCenterPoint;
	/**
	 * Half the screen width in pixels, so the window spans the full screen width; on a 1080-pixel
	 * screen it is 540.
	 */
	private int mRadius;
	private Paint mRoundPaint;
	private Paint mFgroundPaint;
	private boolean isInitV = false;
	private Paint paint;
	private RectF mRect;
	/**
	 * Offscreen mask layer the size of the view, cleared and redrawn on each pass, then copied
	 * onto the screen canvas.
	 */
	private Bitmap mFgBitmap;
	private Canvas mFgCanvas;

	private RectAblePhotoView rectAblePhotoView;
	private int type;

	public CutImageView(Context context) {
		super(context);
		init();
	}

	public CutImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CutImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Needs a nonzero view size, because Bitmap.createBitmap rejects a zero width or height; that
	 * is why dispatchDraw calls it at first draw instead of the constructor. The sizes taken here
	 * are kept for all later draws.
	 */
	public void initV() {
		mCenterPoint = new Point();
		mCenterPoint.set(this.getWidth() / 2, this.getHeight() / 2);
		mRect = new RectF(0, 0, this.getWidth(), this.getHeight());
		mFgBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		mFgCanvas = new Canvas(mFgBitmap);
		isInitV = true;
	}

	private void init() {
		rectAblePhotoView = new RectAblePhotoView(getContext());
		rectAblePhotoView.setLayoutParams(new LayoutParams(-1, -1));
		this.addView(rectAblePhotoView);
		// Integer halving, so a 1081-pixel screen gives 540.
		mRadius = getScreenWidth() *1 / 2;

		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
		paint.setStrokeWidth(2);

		// Keeps the default fill style, so the window shapes drawn with it are solid; SRC_OVER
		// paints them opaque white onto the cleared mask.
		mRoundPaint = new Paint();
		mRoundPaint.setStrokeWidth(mRadius);
		mRoundPaint.setAntiAlias(true);
		mRoundPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
		mRoundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

		mFgroundPaint = new Paint();
		mFgroundPaint.setAntiAlias(true);
		// Alpha 185 of 255 gives the dark dim around the window.
		mFgroundPaint.setARGB(185, 0, 0, 0);

		// 设置模式为按位求异或，焦点两次异或后恢复原值
		mFgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if(!isInitV){
			initV();
		}
		
		// Children, and so the photo, are drawn first, so the mask and outline land on top of
		// them.
		super.dispatchDraw(canvas);
		// The overlay bitmap is cleared before each draw. The hole is drawn first with
		// SRC_OVER, then the dark rect is drawn with XOR, so the hole shows the photo and the rest
		// stays dimmed.
		mFgBitmap.eraseColor(0);
		// Type 1 is a circle. Outside it, XOR lays the dark fill over transparent pixels and keeps
		// alpha 185. Over the opaque white shape the alpha falls to 255 − 185 = 70.
		if(type == 1){
			mFgCanvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mRadius,
					mRoundPaint);
			mFgCanvas.drawRect(mRect, mFgroundPaint);
			canvas.drawBitmap(mFgBitmap, null, mRect, paint);
			// The 2-pixel white stroke outlines the window over the dimmed mask.
			canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mRadius, paint);
			
		}
		else if(type == 3){
			// Type 3 is a band the full screen width and 144dp tall; at 3 pixels per dp it is 432
			// pixels, running from 216 above the centre to 216 below it.
			int height = ContextUtils.dip2px(getContext(),144);
			mFgCanvas.drawRect(mCenterPoint.x -mRadius, mCenterPoint.y -height/2, mCenterPoint.x + mRadius, mCenterPoint.y + height/2,
					mRoundPaint);
			mFgCanvas.drawRect(mRect, mFgroundPaint);
			canvas.drawBitmap(mFgBitmap, null, mRect, paint);
			canvas.drawRect(mCenterPoint.x -mRadius, mCenterPoint.y -height/2, mCenterPoint.x + mRadius, mCenterPoint.y + height/2, paint);
			
			// Each draw gives the child the band size, so its crop matches the window.
			rectAblePhotoView.setRectWidth(getScreenWidth());
			rectAblePhotoView.setRectHeight(height);
		}
		else{
			// Any other type, including the default 0, draws a square of side 2 × mRadius centred
			// in the view. It sets no crop size on the child, so the child crops its own square
			// unless an earlier type-3 draw left a size there.
			mFgCanvas.drawRect(mCenterPoint.x -mRadius, mCenterPoint.y -mRadius, mCenterPoint.x + mRadius, mCenterPoint.y + mRadius,
					mRoundPaint);
			mFgCanvas.drawRect(mRect, mFgroundPaint);
			canvas.drawBitmap(mFgBitmap, null, mRect, paint);
			canvas.drawRect(mCenterPoint.x -mRadius, mCenterPoint.y -mRadius, mCenterPoint.x + mRadius, mCenterPoint.y + mRadius, paint);
		}
		
		
	}
	
	/**
	 * 裁剪图片，不生成路径，始终返回 null
	 */
	public String getCutedImagePath() {
		rectAblePhotoView.getRectedBitmap();
		return null;
	}
	
	/**
	 * Delegates to the child; the size of the result follows whichever crop size the child holds.
	 */
	public Bitmap getCutedBitmap(){
		return rectAblePhotoView.getRectedBitmap();
	}
	

	public void setImageResource(int resId){
		rectAblePhotoView.setImageResource(resId);
	}

	public void setImageBitmap(Bitmap bitmap){
		rectAblePhotoView.setImageBitmap(bitmap);
	}
	
	/**
	 * Reads the default display's width in pixels, not the width of this view.
	 */
	private int getScreenWidth(){
		WindowManager manager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics =  new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}
	
	/**
	 * Invalidating makes the new shape appear on the next draw.
	 */
	public void setType(int type){
		this.type = type;
		invalidate();
	}
}
