/*
 * A touch-driven floating button that one finger drags across the screen, clamped to the screen
 * bounds. It carries its bound guide views and EditRectBox along with it through their FrameLayout
 * margins. A second finger switches the view into zoom tracking, and two ACTION_DOWNs within 300
 * ms are reported as a double tap. The shared mode field drives onTouchEvent and moveView.
 * startDrag records the grab offset and last raw point that moveView reads, and endGesture and
 * snapAttachedView place the attached view near the button by screen quadrant once the finger
 * lifts. EditRectBox scaling writes the button's centre and radius to ConfigUtil.
 */
package com.zenverex.virtualtouchutil1.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenverex.gwlibrary.view.EditRectBox;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigUtil;

public class DragImageView extends AppCompatImageView {
	private static final String TAG = "DragImageView";
	private static final boolean DEBUG_ENABLED = true;
	private DragListener dragListener;//拖动监听器
	private ZoomListener zoomListener;//放大器
	private DoubleTapListener doubleTapListener;//双击监听器
	private DragImageView scaledView;
	/**
	 * Box anchored to this view at drag start. It is moved with the view, and its scale callback
	 * saves the button's settings.
	 */
	private EditRectBox editRectBox;//绑定的notice信息
	private View topGuideView, leftGuideView;//绑定的引导视图
	/**
	 * Hidden while dragging, then placed beside the button by snapAttachedView after the gesture
	 * or a scale ends.
	 */
	private View attachedView; // 附着的视图(始终只有一个)
	int activeIndex;
	private MODE mode = MODE.NONE;

	int tapCount = 0;
	long lastTapTime, currentTapTime;

	/**
	 * Left and top margins set by the last drag step after clamping; right and bottom are the
	 * matching far edges.
	 */
	int posX = 0, posY = 0, right = 0, bottom = 0;//位置信息
	private int screenWidth;
	private int screenHeight;

	/**
	 * Finger's raw position minus the view's left and top at ACTION_DOWN, so the finger keeps the
	 * same spot on the view; for example, rawX 500 with left 450 gives 50.
	 */
	private int grabOffsetX;
	private int grabOffsetY;
	private int lastRawX;
	private int lastRawY;
	/**
	 * Distance between the first two pointers. It is reset at zoom start and replaced whenever a
	 * move changes it by more than 5 px.
	 */
	private float startDistance;
	private float currentDistance;
	private float scaleFactor;

	public DragImageView(Context context) {
		super(context);
		init();
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}


	/* 缩放 */
	public void setZoomListener(ZoomListener zoomListener) {
		this.zoomListener = zoomListener;
	}

	/* 拖拽 */
	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	/* 双击 */
	public void setDoubleTapListener(DoubleTapListener doubleTapListener) {
		this.doubleTapListener = doubleTapListener;
	}

	/* 绑定屏幕尺寸 */
	public void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	/* 拖动和缩放控制 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Only events whose flag set equals exactly FLAG_WINDOW_IS_OBSCURED are swallowed here.
		if (event.getFlags() == MotionEvent.FLAG_WINDOW_IS_OBSCURED){ // Anti Touchjack
			return true;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// The double-tap check comes before startDrag, so a second quick tap both fires
				// onDoubleTap and starts a new drag.
				if (isDoubleTap(event)) {
					if (doubleTapListener != null)
						doubleTapListener.onDoubleTap(this);
				}
				startDrag(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Zoom end is reported only if a zoom was running; lifting one of several fingers
				// always returns the mode to NONE.
				if (mode == MODE.ZOOM) {
					if (zoomListener != null)
						zoomListener.onZoomEnd(this);
				}
				mode = MODE.NONE;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				startZoom(event);
				break;

			case MotionEvent.ACTION_UP:
				// The box and the attached view are settled before the drag-end callback, which
				// runs later.
				endGesture(event); // 手势已结束
				if (mode == MODE.DRAG) {
					if (dragListener != null) {
						// Drag end is reported 100 ms after ACTION_UP, with a copy of the event (the
						// system recycles it after dispatch), and mode stays DRAG until then. Without a
						// listener, mode resets at once.
						final MotionEvent upEvent = MotionEvent.obtain(event);
						postDelayed(new Runnable() {
							@Override
							public void run() {
								dragListener.onDragEnd(DragImageView.this, upEvent);
								upEvent.recycle();
								mode = MODE.NONE;
							}
						}, 100);
						break;
					}
				}
				mode = MODE.NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves are applied through post, so the layout changes happen after this dispatch
				// returns; they read a copy, as the system recycles the event after dispatch.
				final MotionEvent moveEvent = MotionEvent.obtain(event);
				post(new Runnable() {
					@Override
					public void run() {
						moveView(moveEvent);
						moveEvent.recycle();
					}
				});
				break;
		}
		// Every action is consumed, so this view keeps receiving the rest of the gesture.
		return true;
	}

	public void setGuideViews(View topGuide, View leftGuide) {
		topGuideView = topGuide;
		leftGuideView = leftGuide;
	}

	public void bindEditRectBox(EditRectBox noticeRectBox) {
		this.editRectBox = noticeRectBox;
		//bind events
		noticeRectBox.setScaleListener(new EditRectBox.ScaleListener() { // 当拖动时同步改变坐标
			@Override
			public void onScale(int size, int px, int py, int orientation, View bound) {
				try {
					// The scaled view must carry a ButtonIds tag; a failed cast or config write is
					// caught and printed, so the scale goes on.
					DragImageView view = (DragImageView) bound;
					scaledView = view;
					//set config(save it)
					ConfigUtil.setBtnX((ButtonIds) view.getTag(), screenHeight - (int)view.getY()-view.getHeight()/2);
					ConfigUtil.setBtnY((ButtonIds) view.getTag(), (int)view.getX()+view.getWidth()/2);

					int[] pos=new int[2];
					view.getLocationOnScreen(pos);

					// Raw X and Y use the view's on-screen centre unrotated, and the radius is
					// half the box size.
					ConfigUtil.setBtnRowX((ButtonIds) view.getTag(),pos[0]+view.getWidth()/2);
					ConfigUtil.setBtnRowY((ButtonIds) view.getTag(),pos[1]+view.getHeight()/2);
					ConfigUtil.setBtnR((ButtonIds) view.getTag(),size/2);
					ConfigUtil.setDirty(true);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onScaleEnd() {
				if (scaledView != null) {
					scaledView.snapAttachedView(); // 显示附着视图
				}
			}
		});
	}

	public void setAttachedView(View view) {
		attachedView = view;
	}

	boolean isDoubleTap(final MotionEvent event) {
		boolean doubleTap = false;
		// Example: downs at t=0 and t=250 ms are a double tap, and the counter resets; at t=0 and
		// t=400 ms the second down becomes the new first tap.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.tapCount++;
			if (tapCount == 1) {
				lastTapTime = System.currentTimeMillis();
			} else if (tapCount == 2) {
				currentTapTime = System.currentTimeMillis();
				if (currentTapTime - lastTapTime < 300) {
					tapCount = 0;
					lastTapTime = 0;
					doubleTap = true;
				} else {
					lastTapTime = currentTapTime;
					tapCount = 1;
				}
				currentTapTime = 0;
			}
		}
		return doubleTap;
	}

	void startDrag(final MotionEvent event) {
		// Bringing the box, then the attached view, then this view to the front leaves this view
		// on top.
		mode = MODE.DRAG;
		lastRawX = (int) event.getRawX();
		lastRawY = (int) event.getRawY();
		grabOffsetX = lastRawX - getLeft();
		grabOffsetY = lastRawY - getTop();

		if (dragListener != null) {
			dragListener.onDragStart(this);
		}
		if (editRectBox != null) { //将附着视图的优先级提高至最上
			editRectBox.bringToFront();
			editRectBox.anchor(this);
		}
		if (attachedView != null) {
			attachedView.bringToFront();
			attachedView.setVisibility(View.INVISIBLE);
		}
		this.bringToFront();
	}

	void startZoom(final MotionEvent event) {
		if (event.getPointerCount() == 2) {
			mode = MODE.ZOOM;
			startDistance = spacing(event);
			if (zoomListener != null)
				zoomListener.onZoomStart(this);
		}
	}

	void moveView(final MotionEvent event) {
		// Any single-pointer move puts the view back in DRAG, even after a zoom.
		if (event.getPointerCount() == 1) { // 单指移动时视为拖动
			mode = MODE.DRAG;
		}
		if (mode == MODE.DRAG) {
			// Position comes from the raw point saved at the previous event, and this event's
			// point is stored at the end, so each step places the view where the finger was one
			// event earlier.
			posX = lastRawX - grabOffsetX;
			right = lastRawX + getWidth() - grabOffsetX;

			posY = lastRawY - grabOffsetY;
			bottom = lastRawY + getHeight() - grabOffsetY;

			if (posX <= 0) {
				posX = 0;
				right = 0 + getWidth();
			}
			// Clamp example: screenWidth 1080 and width 100 with posX 1000 gives right 1100, which
			// is pulled back to posX 980.
			if (right >= screenWidth) {
				right = screenWidth;
				posX = screenWidth - getWidth();
			}
			if (posY <= 0) {
				posY = 0;
				bottom = 0 + getHeight();
			}
			if (bottom >= screenHeight) {
				bottom = screenHeight;
				posY = screenHeight - getHeight();
			}

			// 将坐标转化为上、下、左，坐标原点为左上角

			ViewGroup.LayoutParams lp = getLayoutParams();
			if (lp instanceof FrameLayout.LayoutParams) {
				FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
				flp.leftMargin = posX;
				flp.topMargin = posY;
			}
			setLayoutParams(lp);

			// topView && leftView
			if (topGuideView != null && leftGuideView != null) {
				ViewGroup.LayoutParams lpTop = topGuideView.getLayoutParams();
				ViewGroup.LayoutParams lpLeft = leftGuideView.getLayoutParams();
				if (lpTop instanceof FrameLayout.LayoutParams && lpLeft instanceof FrameLayout.LayoutParams) {
					FrameLayout.LayoutParams flpTop = (FrameLayout.LayoutParams) lpTop;
					FrameLayout.LayoutParams flpLeft = (FrameLayout.LayoutParams) lpLeft;
					// Both guides are offset by half the width, so they cross at the view's centre
					// only when it is square.
					flpTop.topMargin = posY + getWidth() / 2;
					flpLeft.leftMargin = posX + getWidth() / 2;
				}
				// The guides are shown only when both share the same hidden state.
				if (topGuideView.getVisibility() == View.INVISIBLE && leftGuideView.getVisibility() == View.INVISIBLE
						|| topGuideView.getVisibility() == View.GONE && leftGuideView.getVisibility() == View.GONE) {
					topGuideView.setVisibility(View.VISIBLE);
					leftGuideView.setVisibility(View.VISIBLE);
				}
			}

			// editRectBox
			if (editRectBox != null) {
				ViewGroup.LayoutParams lpTextView = editRectBox.getLayoutParams();
				if (lpTextView instanceof FrameLayout.LayoutParams) {
					FrameLayout.LayoutParams flpTextView = (FrameLayout.LayoutParams) lpTextView;
					// The box is centred on the view by offsetting its margins by half the size
					// difference.
					flpTextView.topMargin = posY - Math.abs((editRectBox.getWidth() - getWidth()) / 2);
					flpTextView.leftMargin = posX - Math.abs((editRectBox.getHeight() - getHeight()) / 2);
				}
			}

			lastRawX = (int) event.getRawX();
			lastRawY = (int) event.getRawY();

		} else if (mode == MODE.ZOOM) {
			// Zoom is entered only with exactly two pointers, and a one-pointer move switches to
			// DRAG, so spacing always has a second pointer here.
			currentDistance = spacing(event);
			if (Math.abs(currentDistance - startDistance) > 5f) {
				// Example: start 200 px, now 220 px; the difference of 20 exceeds 5, so
				// scaleFactor becomes 1.1 and 220 becomes the new start.
				scaleFactor = (currentDistance / startDistance);
				startDistance = currentDistance;
			}
		}
	}

	//显示附着视图
	void endGesture(MotionEvent event) {
		if (editRectBox != null) {
			editRectBox.forAction(getRootView());
		}
		snapAttachedView(); // 显示附着视图
	}

	/**
	 * The work is posted so that it reads the position after the pending layout pass; posX and
	 * posY are then synced to getX and getY.
	 */
	private void snapAttachedView() {
		// 强制View显示，和DragImageView保持一致性
		if (attachedView != null) {
			if (attachedView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
				post(new Runnable() {
					@Override
					public void run() {
						// 使坐标和实际View的坐标一致(getX,getY)
						if (posX != getX()) {
							posX = (int) getX();
						}
						if (posY != getY()) {
							posY = (int) getY();
						}
						// 以屏幕中心分区
						int pivoitX = screenWidth / 2;
						int pivoitY = screenHeight / 2;
						Rect thisR = new Rect(getLeft(), getTop(), getRight(), getBottom());
						// The screen is split at its centre; a view whose centre lies exactly on a
						// split line matches neither branch and is only made visible where it was.
						if (thisR.centerX() < pivoitX && thisR.centerY() < pivoitY // 上半屏
								|| thisR.centerX() > pivoitX && thisR.centerY() < pivoitY) {
							// 坐标补正
							if (thisR.centerX() < pivoitX && (getBottom() - getTop()) > pivoitY) {
								attachedView.setY(posY - (attachedView.getHeight() - getHeight()) / 2f);
								attachedView.setX(posX + getWidth() + dpToPx(attachedView.getContext(), 30));
							} else if (thisR.centerX() > pivoitX && (getBottom() - getTop()) > pivoitY) {
								attachedView.setY(posY - (attachedView.getHeight() - getHeight()) / 2f);
								attachedView.setX(posX - attachedView.getWidth() - dpToPx(attachedView.getContext(), 30));
							} else {
								// Here the attached view sits below the button, offset by the box
								// height minus 20 dp, and is centred horizontally.
								attachedView.setY(posY + editRectBox.getHeight() - dpToPx(attachedView.getContext(), 20));
								attachedView.setX(posX - (attachedView.getWidth() - getWidth()) / 2f);
							}
						}
						if (thisR.centerX() > pivoitX && thisR.centerY() > pivoitY // 下半屏
								|| thisR.centerX() < pivoitX && thisR.centerY() > pivoitY) {
							if (thisR.centerX() > pivoitX && (getBottom() - getTop()) > pivoitY) {
								attachedView.setY(posY - (attachedView.getHeight() - getHeight()) / 2f);
								attachedView.setX(posX - attachedView.getWidth() - dpToPx(attachedView.getContext(), 30));
							} else {
								// In the lower half it sits 30 dp above the button, centred
								// horizontally.
								attachedView.setY(posY - attachedView.getHeight() - dpToPx(attachedView.getContext(), 30));
								attachedView.setX(posX - (attachedView.getWidth() - getWidth()) / 2f);
							}
						}
						attachedView.setVisibility(View.VISIBLE);
					}
				});
			}
		}
	}

	public static int dpToPx(Context c, float dp) {
		float scale = c.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel; for example, 30 dp at density 2.0 gives 60.5, which
		// truncates to 60.
		return (int) (dp * scale + 0.5f);
	}

	public void resize(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		if (lp instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
			// 保持居中
			flp.leftMargin -= (lp.width - getWidth()) / 2;
			flp.topMargin -= (lp.height - getWidth()) / 2;
		}
		this.setLayoutParams(lp);
	}

	float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Euclidean distance between pointers 0 and 1, in view coordinates.
		return (float) Math.sqrt(x * x + y * y);
	}

	@SuppressLint("NewApi")
	private void init() {
		setAlpha(0.7f); // 默认半透明
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Real size includes system bars from API 17 on; setScreenSize can replace these bounds
		// later.
		if (android.os.Build.VERSION.SDK_INT <= 12) {
			screenWidth = wm.getDefaultDisplay().getWidth();// deprecated
			screenHeight = wm.getDefaultDisplay().getHeight();// deprecated
		} else {
			Point size = new Point();
			// getRealSize() requires API 17
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				wm.getDefaultDisplay().getRealSize(size);
			} else {
				wm.getDefaultDisplay().getSize(size);
			}
			screenWidth = size.x;
			screenHeight = size.y;
		}
	}

	/**
	 * NONE between gestures, DRAG from ACTION_DOWN or any one-finger move, ZOOM after a second
	 * finger lands.
	 */
	private enum MODE {
		NONE, DRAG, ZOOM;
	}

	/* 拖动事件 */
	public interface DragListener {
		/**
		 * 拖动开始回调
		 */
		void onDragStart(View drag);

		/**
		 * 拖动结束回调
		 */
		void onDragEnd(View drag, MotionEvent event);

	}

	/**
	 * 双击事件
	 */
	public interface DoubleTapListener {
		/**
		 * Called on the second ACTION_DOWN within 300 ms, before the drag starts.
		 */
		void onDoubleTap(View drag);
	}

	/**
	 * 缩放事件
	 */
	public interface ZoomListener {
		/**
		 * Called when a second finger lands, with exactly two pointers down.
		 */
		void onZoomStart(View drag);// 开始缩放事件

		/**
		 * Called when a finger lifts while zooming, before the mode returns to NONE.
		 */
		void onZoomEnd(View drag);// 结束缩放事件
	}
}
