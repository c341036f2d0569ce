/*
 * Photo view that can cut out a centred region of what it shows. A parent may set a rectangle
 * size; when both sides are positive, getRectedBitmap crops that rectangle, and otherwise it crops
 * a square as wide as the screen. The centre is captured once, on the first crop.
 */
package com.dalmelia.viewlib.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class RectAblePhotoView extends PhotoView implements IPhotoView{
	private Point mCenterPoint;
	private int mRadius;
	private int mAvatorWidth;
	private int rectHeight;
	private int rectWidth;
	private Canvas canvas;
	private Paint paint;

	public RectAblePhotoView(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	public RectAblePhotoView(Context context) {
		super(context);
		init();
	}
	
	public RectAblePhotoView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		init();
	}

	
	public void init(){
		// Uses the same half-screen radius as the parent, so the default crop square matches the
		// parent's square window.
		mRadius = getScreenWidth() * 1 / 2;
		mAvatorWidth = mRadius * 2;
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setARGB(0xFF, 0xFF, 225, 0xFF);
		paint.setStrokeWidth(4);
		this.setmAttacher(new CutImageViewAttacher(this));
	 }
	
	/**
	 * Sets the centre only the first time; later size changes do not move it.
	 */
	public void initV(){
		if (mCenterPoint == null){
			mCenterPoint = new Point();
			mCenterPoint.set(getWidth() / 2, getHeight() / 2);
		}
	}

	
	/**
	 * 裁剪并获取中心区域的图片
	 */
	public Bitmap getRectedBitmap() {
		Bitmap bitmap = null;
		initV();

		// Both sides must be positive; a zero or negative side falls back to the square.
		if( rectHeight > 0 && rectWidth > 0)
		{
			bitmap = Bitmap.createBitmap(rectWidth, rectHeight,Bitmap.Config.ARGB_8888);

			canvas = new Canvas(bitmap);

			// Source rectangle centred on the view. For example, width 1080 and height 432 with
			// centre (540, 960) give (0, 744)–(1080, 1176), copied 1:1 into the output.
			Rect src = new Rect(mCenterPoint.x -rectWidth/2, mCenterPoint.y -rectHeight/2, mCenterPoint.x + rectWidth/2, mCenterPoint.y + rectHeight/2);
			Rect dst = new Rect(0, 0, rectWidth,rectHeight);
			canvas.drawBitmap(getVisibleRectangleBitmap(), src, dst, paint);
		
		}
		else
		{
			bitmap =  Bitmap.createBitmap(mAvatorWidth,  mAvatorWidth, Bitmap.Config.ARGB_8888);
			
			canvas = new Canvas(bitmap);

			// Square of side 2 × mRadius around the centre; with a 1080-pixel screen and a 1080 ×
			// 1920 view it spans (0, 420)–(1080, 1500).
			Rect src = new Rect(mCenterPoint.x -mRadius, mCenterPoint.y -mRadius, mCenterPoint.x + mRadius, mCenterPoint.y + mRadius);
			Rect dst = new Rect(0, 0 , mRadius*2,mRadius*2);
			canvas.drawBitmap(getVisibleRectangleBitmap(), src, dst, paint);
		}

		return bitmap;
	}
	
	public void setRectHeight(int rectHeight) {
		this.rectHeight = rectHeight;
	}
	
	public void setRectWidth(int rectWidth) {
		this.rectWidth = rectWidth;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Filling white before the photo draws means any area the photo does not cover shows
		// white.
		canvas.drawRGB(255, 255, 255); // 绘制整个背景色
		super.onDraw(canvas);
	}
	
	private int getScreenWidth(){
		WindowManager manager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics =  new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}
}
