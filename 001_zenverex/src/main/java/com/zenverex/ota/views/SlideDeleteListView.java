/*
 * A ListView whose rows slide left to uncover a delete button. Each row must be a ViewGroup whose
 * child 0 is the front content with LinearLayout params and whose child 1 is the button with a
 * fixed width. A down on a row widens the front to the screen width, and later moves shift it with
 * a negative leftMargin. onTouchEvent drives this through handleDown, handleMove and handleUp,
 * while the GestureDetector callbacks, fed only from onTouch, apply their own rules to the same
 * shared fields: itemView, frontParams, deleteWidth, the down point and opened.
 */
package com.zenverex.ota.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.view.MotionEventCompat;

public class SlideDeleteListView extends ListView implements GestureDetector.OnGestureListener, View.OnTouchListener{
	/**
	 * Display width in pixels, read once; the front view is widened to it so the delete button
	 * starts off-screen.
	 */
	private Integer screenWidth;
	private Integer downY;
	private Integer downX;
	/**
	 * Row picked by the last down on an item; frontParams holds that row's front-view params,
	 * which are changed in place and reapplied with setLayoutParams to trigger a relayout.
	 */
	private ViewGroup itemView;
	private Integer deleteWidth;
	private Boolean opened = false;
	private LinearLayout.LayoutParams frontParams;
	private GestureDetector gestureDetector;

	public SlideDeleteListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		gestureDetector = new GestureDetector(context,this);
	}

	public SlideDeleteListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		gestureDetector = new GestureDetector(context,this);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Down and up still reach ListView handling after the slide logic; a move returns
		// handleMove's result, which skips ListView scrolling for horizontal drags.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			handleUp(ev);
			break;
		case MotionEvent.ACTION_DOWN:
			handleDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			return handleMove(ev);
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean handleDown(MotionEvent motionEvent) {
		
		downX = (int) motionEvent.getX(); 
		downY = (int) motionEvent.getY();
		// A down while a row is open only closes it; no new row is picked, and itemView stays the
		// one just closed.
		if(opened){//if already opened, close it.
			closeItem();
			return true;
		}

        
		// pointToPosition gives -1 off any row; clearing frontParams then keeps handleMove and
		// handleUp from sliding anything.
		Integer position = this.pointToPosition(downX, downY);
		if (-1 == position) {// if not click on one item, do nothing 
			frontParams = null;
			return false;
		}
		// Converts the adapter position to a child index: position 12 with first visible 10 is
		// child 2.
		itemView = (ViewGroup) this.getChildAt(position-this.getFirstVisiblePosition());
		
		// The button's layout width must be an explicit size, since MATCH_PARENT or WRAP_CONTENT
		// would be read as -1 or -2.
		deleteWidth = itemView.getChildAt(1).getLayoutParams().width;
		frontParams = (LinearLayout.LayoutParams) itemView.getChildAt(0).getLayoutParams();
		frontParams.width = screenWidth; //when item deleted,wrap up the delete button.
		itemView.getChildAt(0).setLayoutParams(frontParams);
		return false;
	}

	private boolean handleMove(MotionEvent motionEvent) {
		int moveX = (int) motionEvent.getX();  
        int moveY = (int) motionEvent.getY();  
          
        if(Math.abs(moveX - downX) > Math.abs(moveY - downY)){//如果是Y轴上的滑动，交给System处理  
            this.requestDisallowInterceptTouchEvent(true);//否则请求不拦截  
            // Only leftward drags slide, and never further than the button: with deleteWidth 200,
            // a 250 px drag gives leftMargin -200. Rightward horizontal drags change nothing but
            // are still consumed.
            if(moveX < downX && frontParams != null){ 
                int distance = downX - moveX;
                if(distance >= deleteWidth){
                	distance = deleteWidth;
                }
                frontParams.leftMargin = 0 - distance;
                itemView.getChildAt(0).setLayoutParams(frontParams);
            }
            return true;
        }
        return super.onTouchEvent(motionEvent);
	}
	
	private void handleUp(MotionEvent motionEvent){
		if(frontParams == null){// no item was touched yet
			return;
		}
		// Snaps on release: if at least half the button is revealed it opens fully, otherwise the
		// row closes; with deleteWidth 200, leftMargin -120 opens and -80 closes.
		if(-frontParams.leftMargin >= deleteWidth/2){
			frontParams.leftMargin = 0 - deleteWidth;
			opened = true;
		}else{
			closeItem();
		}
		itemView.getChildAt(0).setLayoutParams(frontParams);
	}
	
	
	/**
	 * Needs itemView and frontParams from an earlier down on a row.
	 */
	public void closeItem(){
		frontParams.leftMargin = 0;
		itemView.getChildAt(0).setLayoutParams(frontParams);
		opened = false;
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec , int heightMeasureSpec){  
        // Inside a ScrollView two levels up, the list is measured with an AT_MOST height so it
        // takes the height of all its rows; the size is shifted right by 2 because MeasureSpec
        // keeps its mode in the top two bits.
        if(this.getParent().getParent() instanceof ScrollView){  
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((Integer.MAX_VALUE >> 2),  
                    MeasureSpec.AT_MOST));  
        }else{  
            super.onMeasure(widthMeasureSpec , heightMeasureSpec);  
        }  
    }
	
	public boolean isOpened(){
		return opened;
	}

	@Override
	public boolean onDown(MotionEvent motionEvent) {
		// Picks the row the same way as handleDown but does not close an open row; returning false
		// makes onTouch report the down as not consumed.
		downX = (int) motionEvent.getX(); 
		downY = (int) motionEvent.getY(); 
		Integer position = this.pointToPosition(downX, downY);
		if (-1 == position) {// if not click on one item, do nothing 
			return false;
		}
		itemView = (ViewGroup) this.getChildAt(position-this.getFirstVisiblePosition());
		deleteWidth = itemView.getChildAt(1).getLayoutParams().width;
		frontParams = (LinearLayout.LayoutParams) itemView.getChildAt(0).getLayoutParams();
		frontParams.width = screenWidth; //when item deleted,wrap up the delete button.
		itemView.getChildAt(0).setLayoutParams(frontParams);
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Returns true only when it moves the row. A leftward horizontal fling snaps the front
		// fully aside if no row is open, a rightward one closes an open row, and a mostly vertical
		// fling also closes an open row.
		if(Math.abs(velocityX) > Math.abs(velocityY)){
			if(velocityX < 0){
				if (!opened) {//no opend before
					frontParams.leftMargin = 0 - deleteWidth;
					itemView.getChildAt(0).setLayoutParams(frontParams);
					return true;
				}
			}else{
				if (opened) {
					closeItem();
					return true;
				}
			}
		}else{//if Y motion,if opened,close it and make sure no performed click event
			if(opened){
				closeItem();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent motionEvent) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		int moveX = (int) e2.getX();
		int moveY = (int) e2.getY();
		if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {// the start direction is horizontal, needn't perform the click event
			this.requestDisallowInterceptTouchEvent(true);// not allow intercept
			if (moveX < downX) {// if slide to the left
				int distance = (downX - moveX);
				if (distance >= deleteWidth / 2) {// the move distance should not over half of delete button
					distance = deleteWidth / 2;
				}
				frontParams.leftMargin = 0 - distance;
				itemView.getChildAt(0).setLayoutParams(frontParams);
			} else {// if slide to the right
				// Rightward drags move back toward 0 by the distance from the down point:
				// leftMargin -100 dragged 30 px becomes -70, and a drag of more than 100 px gives
				// 0.
				int distance = (moveX - downX);
				if (frontParams.leftMargin < 0) {// front view should slide right
					if (distance > -frontParams.leftMargin) {
						distance = 0;
					} else {
						distance += frontParams.leftMargin;
					}
					frontParams.leftMargin = distance;
					itemView.getChildAt(0).setLayoutParams(frontParams);
				}
			}
		}else{//if Y motion,if opened,close it and make sure no performed click event
			if(opened){
				closeItem();
				return false;
			}
		}
		// Scroll events are never reported as consumed.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent motionEvent) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent motionEvent) {
		// A tap while a row is open only closes it, and the tap is consumed.
		if(opened){
			closeItem();
			return true;
		}
		return false;
	}

	private String actionName;
	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		// On up, a horizontal swipe is settled here and returns before gestureDetector sees the
		// up; a vertical up falls through after closing any open row.
		final int action = MotionEventCompat.getActionMasked(motionEvent);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			actionName = "ACTION_DOWN";
			break;
		case MotionEvent.ACTION_UP:
			actionName = "ACTION_UP";
			int moveX = (int) motionEvent.getX();
			int moveY = (int) motionEvent.getY();
			if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {// the start direction is horizontal, needn't perform the click event
				this.requestDisallowInterceptTouchEvent(true);// not allow intercept
				if (moveX < downX) {// if slide to the left
					int distance = (downX - moveX);
					if (distance >= deleteWidth / 2) {// past half of the delete button, open it fully
						distance = deleteWidth;
					} else {
						distance = 0;
					}
					frontParams.leftMargin = 0 - distance;
					itemView.getChildAt(0).setLayoutParams(frontParams);
					
					// After the snap the distance is either 0 or deleteWidth, so true means the
					// button was revealed.
					if(distance >= deleteWidth/2){
						return true;
					}
				} else {// if slide to the right
					if(opened){
						closeItem();
					}
				}
				return false;
			}else{//if Y motion,if opened,close it and make sure no performed click event
				if(opened){
					closeItem();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			actionName = "ACTION_CANCEL";
			break;
		case MotionEvent.ACTION_OUTSIDE:
			actionName = "ACTION_OUTSIDE";
			break;
		case MotionEvent.ACTION_MOVE:
			actionName = "ACTION_MOVE";
			break;
		case MotionEvent.ACTION_HOVER_MOVE:
			actionName = "ACTION_HOVER_MOVE";
			break;

		/* Joystick movement. */
		case MotionEvent.ACTION_SCROLL:
			actionName = "ACTION_SCROLL OR ACTION_POINTER_INDEX_SHIFT";
			break;
		/* Joystick movement */

		case MotionEvent.ACTION_HOVER_ENTER:
			actionName = "ACTION_HOVER_ENTER";
			break;
		case MotionEvent.ACTION_HOVER_EXIT:
			actionName = "ACTION_HOVER_EXIT";
			break;

		/*
		 * Primary and secondary pointer iteration, as well as event batching.
		 */
		case MotionEvent.ACTION_POINTER_DOWN:
			actionName = "ACTION_POINTER_DOWN";
			break;
		case MotionEvent.ACTION_POINTER_UP:
			actionName = "ACTION_POINTER_UP";
			break;
		case MotionEvent.ACTION_MASK:
			actionName = "ACTION_MASK";
			break;
		case MotionEvent.ACTION_POINTER_INDEX_MASK:
			actionName = "ACTION_POINTER_INDEX_MASK";
			break;


		/*
		 * Mouse movement
		 */
		case MotionEvent.ACTION_BUTTON_PRESS:
			actionName = "ACTION_BUTTON_PRESS";
			break;

		/* Mouse movement */


		default:
			actionName = "don't know";
		}

		// Every event is logged and shown as a toast before it goes to gestureDetector, whose
		// result becomes this listener's return value.
		Log.i("motionEvent", "the listview onTouch         motionEvent:" + actionName);
		Toast.makeText(getContext(),"the listview is onTouch", Toast.LENGTH_LONG).show();
		return gestureDetector.onTouchEvent(motionEvent);
	}
}
