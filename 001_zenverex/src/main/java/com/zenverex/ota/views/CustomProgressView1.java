/*
 * Custom-drawn horizontal slider. onDraw puts a value label at the top left and, below it on one
 * line, a coloured bar, a round thumb and a grey remainder bar. progress is stored within [min,
 * max]. Touches turn x into progress, and onDraw turns progress back into thumbX, so the thumb
 * always snaps to the stored integer value. trackWidth comes from onMeasure, so touch mapping
 * relies on a completed measure pass. The listener fires from onDraw, on every redraw.
 */
package com.zenverex.ota.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenverex.ota.R;
import com.zenverex.ota.utils.DensityUtil;

public class CustomProgressView1 extends View {

	private final static int DEFAULT_MAX = 100;
	private final static int DEFAULT_MIN = 0;

	private Paint trackPaint, progressPaint, textPaint;
	private int max = DEFAULT_MAX;
	private int min = DEFAULT_MIN;
	private String suffix = "";
	/**
	 * Multiplies progress only in the default label text. It never affects the range or the touch
	 * mapping.
	 */
	private int step = 1;
	private int progress;
	/**
	 * Given in dp and converted to pixels with DensityUtil at each use.
	 */
	private int thumbRadius = 5;

	private int measuredWidth;
	private int measuredHeight;
	private int trackWidth;
	private float thumbX;

	private boolean allowJump = true;

	private int pendingValue;
	private int lastValue;
	private int savedWidth;

	private String label;

	private OnProgressChangedListener progressListener;
	private TextFormatter textFormatter;

	private static final String TAG = "CustomProgressView1";

	public void setTextFormatter(TextFormatter formatter){
		this.textFormatter = formatter;
	}

	public interface OnProgressChangedListener {
		public void onProgressChanged(int currentProgress);
	}

	public CustomProgressView1(Context context){
		super(context);
		init();
	}

	public void setSuffix(String sufix){
		this.suffix = sufix;
	}

	public void setStep(int step){
		this.step = step;
	}

	public void setMin(int min){
		this.min = min;
	}

	public CustomProgressView1(Context context, AttributeSet attrs){
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public CustomProgressView1(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs);
	}

	public int getProgress(){
		return progress;
	}

	public void setOnProgressChangedListener(OnProgressChangedListener listener){
		this.progressListener = listener;
	}

	/**
	 * Blocks touch handling in onTouchEvent and picks the grey progress colour.
	 */
	private boolean disabled;

	/**
	 * Repaints at once so the colour change shows without waiting for another trigger.
	 */
	public void setDisabled(boolean isDisabled){
		this.disabled = isDisabled;
		if (isDisabled){
			progressPaint.setColor(getResources().getColor(R.color.colorgrayness1));
		}else {
			progressPaint.setColor(getResources().getColor(R.color.color_theme));
		}
		invalidate();
	}

	/**
	 * init runs first so the paints exist. Missing attributes fall back to 100 and 0. The
	 * one-argument constructor never reaches this, so it keeps the class defaults.
	 */
	private void initAttributes(Context context, AttributeSet attributeSet){
		init();
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomProgressView1);
		max = typedArray.getInt(R.styleable.CustomProgressView1_max, 100);
		min = typedArray.getInt(R.styleable.CustomProgressView1_min, 0);
		typedArray.recycle();
	}

	private void init(){
		initPaints();
	}

	private void initPaints(){
		//set track paint
		trackPaint = new Paint();
		trackPaint.setColor(getResources().getColor(R.color.gray3));
		trackPaint.setAntiAlias(true);
		// set progress
		progressPaint = new Paint();
		// At construction disabled is still false, so the theme colour is chosen here.
		if (disabled){
			progressPaint.setColor(getResources().getColor(R.color.colorgrayness1));
		}else {
			progressPaint.setColor(getResources().getColor(R.color.color_theme));
		}

		progressPaint.setAntiAlias(true);

		// set text
		textPaint = new Paint();
		textPaint.setColor(Color.rgb(108, 116, 120));
		textPaint.setAntiAlias(true);
	}

	private void setTrackColor(int color){
		trackPaint.setColor(getResources().getColor(R.color.colorgrayness1));
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		if (disabled){
			return false;
		}
		Context context = getContext();
		// Asked on every event while enabled, so a scrolling parent cannot take over a drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				thumbX = event.getX();
				// When jumping is off, a press must land within one thumb radius of the thumb's
				// current centre, otherwise the gesture is refused.
				if (!allowJump){
					float pointProgress =  (progress - this.min) * 1.0f / (this.max - this.min) * (trackWidth -DensityUtil.dpToPx(context, thumbRadius) * 2) + DensityUtil.dpToPx(context, thumbRadius);
					if (thumbX < pointProgress - DensityUtil.dpToPx(context, thumbRadius) || thumbX > pointProgress + DensityUtil.dpToPx(context, thumbRadius)){
						return false;
					}
				}
				// Clamps x to [r, trackWidth - r] so the thumb circle stays fully inside the view.
				if (thumbX < DensityUtil.dpToPx(context, thumbRadius)) {
					thumbX =  DensityUtil.dpToPx(context, thumbRadius);
				} else if (thumbX > trackWidth - DensityUtil.dpToPx(context, thumbRadius)) {
					thumbX =  trackWidth - DensityUtil.dpToPx(context, thumbRadius);
				}
				// Example: trackWidth 300 px, r 10 px, range 0 to 100, x 155 gives 145/280*100 =
				// 51.78, truncated to 51. The field is written directly, without setProgress's
				// clamp, and invalidate triggers the listener via onDraw.
				progress = (int) ((thumbX - DensityUtil.dpToPx(context, thumbRadius)) / (trackWidth - DensityUtil.dpToPx(context, thumbRadius) * 2) * (max - min) + min);
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				thumbX = event.getX();
				if (thumbX < DensityUtil.dpToPx(context, thumbRadius)) {
					thumbX =  DensityUtil.dpToPx(context, thumbRadius);
				} else if (thumbX > trackWidth - DensityUtil.dpToPx(context, thumbRadius)) {
					thumbX =  trackWidth - DensityUtil.dpToPx(context, thumbRadius);
				}
				progress = (int) (((thumbX - DensityUtil.dpToPx(context, thumbRadius)) / (trackWidth - DensityUtil.dpToPx(context, thumbRadius) * 2)) * (max - min) + min);
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				break;
		}
		// ACTION_UP and other actions still return true, so the view keeps the gesture to its end.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// Only the spec sizes are kept, whatever the mode, so wrap_content takes all the space the
		// parent offers.
		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		trackWidth = measuredWidth;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Replaces the dimension super.onMeasure just set with the raw spec sizes.
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onDraw(Canvas canvas){
		Context context = getContext();
		// This is the inverse of the touch mapping. Example: progress 50 in 0 to 100, trackWidth
		// 300, r 10 gives 0.5*280+10 = 150.
		thumbX =  (progress - this.min) * 1.0f / (this.max - this.min) * (trackWidth -DensityUtil.dpToPx(context, thumbRadius) * 2) + DensityUtil.dpToPx(context, thumbRadius);
		//draw text
		textPaint.setTextSize(30.0f);
		textPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		float top = fontMetrics.top;
		float bottom = fontMetrics.bottom;
		// Using the negative font top as the baseline puts the top of the text at y=0.
		int baseLineY = (int) (-top);
		// A formatter replaces the default text and receives the raw progress, not progress times
		// step.
		String text = progress * this.step + this.suffix;
		if (this.textFormatter != null) {
			text = this.textFormatter.format(progress);
		}
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		int textWidth = bounds.width();
		// With CENTER alignment, an x of half the text width plus 5 starts the text 5 px from the
		// left edge.
		canvas.drawText("" + text, textWidth / 2 + 5, baseLineY, textPaint);

		// The bars are 2 dp thick, from 4 dp to 6 dp below the text height. The circle is centred
		// at 5 dp, midway. The coloured bar stops at the thumb's left edge and the grey bar starts
		// at its right edge.
		canvas.drawRect(0,bottom - top + DensityUtil.dpToPx(context, 4), thumbX - DensityUtil.dpToPx(context, thumbRadius), bottom - top + DensityUtil.dpToPx(context, 6), progressPaint);

		canvas.drawCircle(thumbX, bottom - top + DensityUtil.dpToPx(context, 5), DensityUtil.dpToPx(context, thumbRadius), progressPaint);

		canvas.drawRect(thumbX + DensityUtil.dpToPx(context, thumbRadius), bottom - top + DensityUtil.dpToPx(context, 4), trackWidth, bottom - top + DensityUtil.dpToPx(context, 6), trackPaint);

		// Fires on every draw, including redraws where progress has not changed.
		if(progressListener != null){
			progressListener.onProgressChanged(progress);
		}

		super.onDraw(canvas);
	}

	public void setMax(int max){
		this.max = max;
	}

	public void setProgress(int progress){
		int newProgress = progress;
		// Values at or below min become min, and values above max become max. Step is not applied.
		if (newProgress <= min)
			newProgress = min;
		else if (newProgress > max)
			newProgress = max;

		this.progress = newProgress;
		invalidate();
	}

	public interface TextFormatter{
		String format(int progress);
	}
}
