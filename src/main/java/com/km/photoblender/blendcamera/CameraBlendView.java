/*
 * Draws one bitmap inside the view, fitted with its aspect ratio kept, centred and faded by a
 * paint alpha. The activity sets the bitmap and alpha and then invalidates. onDraw and the
 * activity's composing code both go through drawBitmapCentered, which records the drawn area in
 * destRect for getFinalBitmap.
 */
package com.km.photoblender.blendcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CameraBlendView extends View {

	/**
	 * Area the bitmap was last drawn into; null until the first draw that has a bitmap.
	 */
	private Rect destRect;
	private Bitmap bitmap;
	private boolean showPreview = true;
	private int blendMode = 1;

	/**
	 * Paint alpha on the 0..255 scale; it stays 0, fully transparent, until setTransperency is
	 * called.
	 */
	private int transparency;

	/**
	 * Only this constructor sets the black background; inflation from XML goes through the
	 * two-argument constructor.
	 */
	public CameraBlendView(Context context) {
		this(context,null);
		setBackgroundColor(Color.BLACK);
	}

	public CameraBlendView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public CameraBlendView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Draws the bitmap into destRect, fitted with its aspect ratio kept and centred.
	 * Example: a 1000x2000 bitmap (ratio 0.5) in a 1080x1920 view needs 2160 px of height at full
	 * width. That exceeds 1920, so it is fitted to 960x1920 with left 60, giving destRect (60, 0,
	 * 1020, 1920).
	 */
	public void drawBitmapCentered(Canvas canvas){
		if(null==bitmap)
			return;
		float bitmapRatio = bitmap.getWidth()*1.0f / bitmap.getHeight()*1.0f;
		float heightOnScreen = getWidth() * 1.0f / bitmapRatio;
		float widthOnScreen = getWidth();
		RectF rectF = new RectF();
		rectF.top = (getHeight() - heightOnScreen)/2;
		rectF.bottom = (getHeight() - heightOnScreen) / 2;
		if(heightOnScreen > getHeight() * 1.0f){
			heightOnScreen = getHeight(); 
			widthOnScreen = getHeight()*1.0f*bitmapRatio;
			rectF.left = (getWidth() - widthOnScreen)/2;
			rectF.right = (getWidth() - widthOnScreen)/2;
			rectF.top = 0;
			rectF.bottom = 0;
		}
		destRect = new Rect((int)rectF.left,(int)rectF.top,(int)(widthOnScreen + rectF.left),(int)(heightOnScreen + rectF.top));
		Paint paint = new Paint();
		paint.setAlpha(transparency);
		canvas.drawBitmap(bitmap,null,destRect,paint);
	}



	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * draw runs onDraw, which refreshes destRect, so the crop covers exactly the fitted bitmap;
	 * for example, (60, 0, 1020, 1920) yields a 960x1920 image.
	 */
	public Bitmap getFinalBitmap(){
        Bitmap result = Bitmap.createBitmap(getWidth(),getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		draw(canvas);
        return Bitmap.createBitmap(result,destRect.left,destRect.top,destRect.width(),destRect.height());
    }


	/**
	 * Size of the source bitmap, not its fitted size on screen.
	 */
	public int[] getSavedImageDimension(){
		return new int[]{bitmap.getWidth(), bitmap.getHeight()};
	}

	public int[] getViewDimension(){
		return new int[]{getWidth(), getHeight()};
	}

	@Override
	protected void onDetachedFromWindow() {
		System.gc();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBitmapCentered(canvas);
		if(null!=bitmap&&null!=destRect){
			canvas.save();

			canvas.clipRect(destRect);

		}
		if(null!=bitmap&&null!=destRect) {
			canvas.restore();
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setTransperency(int transperency) {
		this.transparency = transperency;
	}
}
