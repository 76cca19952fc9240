/*
 * A horizontal slider that draws its progress value as text above a bar. The bar is green up to
 * the thumb and grey after it, with a bordered white thumb circle. The progress field is shared by
 * three paths: setProgress clamps it to the current range, touch drags convert an x position into
 * it, and onDraw converts it back to an x position. trackWidth comes from onMeasure, so touch and
 * drawing need a measured view. setRange should be called before setProgress, because clamping
 * uses whatever range is current.
 */
package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.virtualtouchutil1.R;

/**
 * 自定义进度条实现类
 */
public class CustomProgressView1 extends View {
	private static final String TAG = "CustomProgressView1";
	/**
	 * The range defaults to 0..100. maxValue must differ from minValue, because touch and draw
	 * divide by their difference.
	 */
	private int maxValue = 100, minValue;
	/**
	 * Both sizes are in dp and are converted to pixels with ActivityHelper.dp2px at each use.
	 */
	private int thumbRadius = 5, trackMargin = 6;

	private String unit = "";
	/**
	 * Multiplies only the displayed label. For example, progress 7 with scale 10 and unit "%"
	 * shows "70%", while progress stays 7.
	 */
	private int scale = 1;
	private int progress;
	private Paint trackPaint, thumbPaint, thumbBorderPaint, progressPaint,
			textPaint;
	private int measuredWidth, measuredHeight;
	/**
	 * trackWidth is the full measured width; the touch and draw math keep the thumb inside it.
	 */
	private int extraPaddingA, extraPaddingB, extraPaddingC, trackWidth;
	private boolean highlighted;
	private float touchX;
	/**
	 * When false, a drag may start only on the thumb itself.
	 */
	private boolean touchable = true;

	public CustomProgressView1(Context context) {
		super(context);
		initPaints();
	}

	public CustomProgressView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public CustomProgressView1(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}

	public void setUnit(String str) {
		unit = str;
	}

	public void setScale(int num) {
		scale = num;
	}

	/**
	 * 设置是否启用UI高亮
	 */
	public void setHighlighted(boolean b) {
		highlighted = b;
		if (highlighted) {
			thumbPaint.setColor(getResources().getColor(R.color.white));
		} else {
			thumbPaint.setColor(getResources().getColor(R.color.white));
		}
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	private void initPaints() {
		trackPaint = new Paint();
		trackPaint.setColor(getResources().getColor(R.color.gray4));
		trackPaint.setAntiAlias(true);

		thumbPaint = new Paint();
		if (highlighted) {
			thumbPaint.setColor(getResources().getColor(R.color.white));
		} else {
			thumbPaint.setColor(getResources().getColor(R.color.white));
		}
		thumbPaint.setAntiAlias(true);

		thumbBorderPaint = new Paint();
		thumbBorderPaint.setColor(getResources().getColor(R.color.gray4));
		thumbBorderPaint.setAntiAlias(true);

		progressPaint = new Paint();
		progressPaint.setColor(getResources().getColor(R.color.color_green));
		progressPaint.setAntiAlias(true);

		textPaint = new Paint();
		textPaint.setColor(Color.rgb(0x6c, 0x74, 0x78));
		textPaint.setAntiAlias(true);
	}

	private void resetTrackColor(int color) {
		trackPaint.setColor(getResources().getColor(R.color.gray4));
		invalidate();
	}

	/**
	 * 捕获滑动事件用于修改控件状态（非高亮模式下生效）
	 *
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While highlighted, the view ignores touches, so the value can only change through
		// setProgress.
		if (highlighted) {
			return false;
		}
		Context context = getContext();
		// Keeps a scrolling parent from taking over the gesture mid-drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchX = event.getX();
			// Hit test against a band one thumb radius on each side of the thumb's centre,
			// computed with the same mapping used for dragging.
			if (!touchable) {
				// 只响应按在滑块上的触摸
				float thumbX = (progress - minValue) * 1.0f / (maxValue - minValue)
						* (trackWidth - ActivityHelper.dp2px(context, thumbRadius) * 2)
						+ ActivityHelper.dp2px(context, thumbRadius);
				if (touchX < thumbX - ActivityHelper.dp2px(context, thumbRadius)) {
					return false;
				} else if (touchX > thumbX + ActivityHelper.dp2px(context, thumbRadius)) {
					return false;
				}
			}
			// 按下后按移动处理
		case MotionEvent.ACTION_MOVE:
			touchX = event.getX();
			if (touchX < ActivityHelper.dp2px(context, thumbRadius)) {
				// 当拖动到最小值的位置时不再继续
				touchX = ActivityHelper.dp2px(context, thumbRadius);
			} else if (touchX > (trackWidth - ActivityHelper.dp2px(context,
					thumbRadius))) {
				// 当拖动到最大值的位置时不再继续
				touchX = trackWidth - ActivityHelper.dp2px(context, thumbRadius);
			}
			// 根据触摸位置计算出当前进度
			float p = (touchX - ActivityHelper.dp2px(context, thumbRadius))
					/ (trackWidth - ActivityHelper.dp2px(context, thumbRadius) * 2);
			// For example, with a 200 px width and a 10 px thumb radius, touch x 100 gives p =
			// 90/180 = 0.5, which is progress 50 on a 0..100 range. The int cast truncates toward
			// min.
			progress = (int) (p * (maxValue - minValue) + minValue);
			invalidate();
			break;
		default:
			return super.onTouchEvent(event);
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec sizes are taken as given in every measure mode, and they overwrite what
		// super.onMeasure set.
		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		trackWidth = measuredWidth;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Context context = getContext();
		textPaint.setTextSize(30f);
		textPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float top = fm.top;// 为基线到字体上边框的距离
		float descent = fm.bottom;// 为基线到字体下边框的距离

		// The label is rebuilt on every draw from the current progress, scale and unit.
		String text = progress * scale + unit;

		// 需要得到bounds
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		int textWidth = bounds.width();

		// The text is centred at half its width plus 5 px, so its left edge sits about 5 px in
		// from the left. Its baseline at -top puts the top of the glyphs at y 0.
		canvas.drawText(progress * scale + unit, textWidth / 2 + 5, (int) -top,
				textPaint);
		// 将当前进度换算成X坐标
		float progressX = (progress - minValue) * 1.0f / (maxValue - minValue)
				* (trackWidth - ActivityHelper.dp2px(context, trackMargin) * 2)
				+ ActivityHelper.dp2px(context, trackMargin);

		// The bar runs 4 to 8 dp below the text line. The green part spans x 0 to progressX and is
		// skipped at min. For example, progress 50 on 0..100 with a 200 px width and a 12 px
		// margin gives progressX = 0.5*176+12 = 100.
		if (progress != minValue) {
			canvas.drawRect(0, descent - top + ActivityHelper.dp2px(context, 4f),
					progressX, descent - top + ActivityHelper.dp2px(context, 8f),
					progressPaint);
		}
		// The grey remainder runs from progressX to the full width and is skipped at max.
		if (progress != maxValue) {
			canvas.drawRect(progressX, descent - top
					+ ActivityHelper.dp2px(context, 4f), trackWidth, descent - top
					+ ActivityHelper.dp2px(context, 8f), trackPaint);
		}
		// The border circle uses the 6 dp margin as its radius and the white thumb uses 5 dp,
		// leaving a 1 dp ring.
		canvas.drawCircle(progressX, descent - top
				+ ActivityHelper.dp2px(context, 5f), ActivityHelper.dp2px(context, trackMargin), thumbBorderPaint);
		canvas.drawCircle(progressX, (descent - top + ActivityHelper.dp2px(context, 5f))
				, ActivityHelper.dp2px(context, thumbRadius), thumbPaint);
		super.onDraw(canvas);
	}

	/**
	 * The arguments are max first, then min. The current progress is not re-clamped until the next
	 * setProgress or drag.
	 */
	public void setRange(int max, int min) {
		maxValue = max;
		minValue = min;
	}

	/**
	 * Clamps to the current range: on 0..100, 150 becomes 100 and -3 becomes 0.
	 */
	public void setProgress(int value) {
		progress = value < minValue ? minValue
				: (value > maxValue ? maxValue : value);
		invalidate();
	}
}
