/*
 * Horizontal percentage bar: an inflated track layout holding a marker view, plus a separate text
 * label. Touching the track turns the x position into a 0 to 100 value. setProgress then centres
 * the marker and the label at that fraction of the track width by calling layout on them directly.
 * Only the two-argument constructor inflates and attaches the children, so setProgress and touch
 * handling depend on it.
 */
package com.zenverex.ota.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenverex.ota.R;
import com.zenverex.ota.sdk.Logger;

public class CustomProgressView extends RelativeLayout{

    TextView progressTextView;
    RelativeLayout mainView;
    private int progress;
    private View progressFlag;

    public int getProgress(){return progress;}

    /**
     * Nothing clamps the value, so numbers outside 0 to 100 place the marker beyond the track's
     * ends. Example: track width 400, progress 25, marker width 20 gives left 400*0.25-10 = 90 and
     * right 110. The label uses the same centre with its own width.
     */
    public void setProgress(int progress){
        Logger.debug("mProgressMainView", "mProgressMainView Width is " + mainView.getWidth()
               + " " + "view_progressflag.getHeight() is " + " "
                + progressFlag.getHeight()
                + " " + "getHeight() is "
                + getHeight()
                + " " + "mProgressMainView.getHeight() "
                + mainView.getHeight()
        );
        Logger.debug("mProgressMainView", "view_progressflag.getWidth() is "
                + progressFlag.getWidth() +
                ",mProgressTextView.getWidth()" + " " + progressTextView.getWidth()
        );
        Logger.debug("view_progressflag", "l is "
                + (int)(mainView.getWidth() * (progress/100.0) - progressFlag.getWidth() * 0.5)
                + " r is " + (int)(mainView.getWidth() * (progress/100.0) + progressFlag.getWidth() * 0.5)
                + " b is " + progressFlag.getHeight() );
        this.progress = progress;
        // progress 相对于进度条的进度坐标
        progressFlag.layout((int)(mainView.getWidth() * (progress/100.0) - progressFlag.getWidth() * 0.5),
                0,
                (int)(mainView.getWidth() * (progress/100.0) + progressFlag.getWidth() * 0.5),
                progressFlag.getHeight());
        // Concatenating with an empty string turns the int into the label text.
        progressTextView.setText(progress + "");

        // mProgress 相对于 MainView 的坐标
        progressTextView.layout((int)(mainView.getWidth() * (progress/100.0) - progressTextView.getWidth() * 0.5),
                0,
                (int)(mainView.getWidth() * (progress/100.0) + progressTextView.getWidth() * 0.5),
                getHeight() - mainView.getHeight());
        progressFlag.requestLayout();
    }

    public CustomProgressView(Context context) {
        super(context);
    }
    public CustomProgressView(Context context, AttributeSet attrs){
        super(context, attrs);
        // Both views are inflated with a null root, so layout params written in their XML are not
        // applied. Layout params built from this view's attrs are used instead.
        mainView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.layout_customprogress_main, null);
        progressTextView = (TextView)LayoutInflater.from(context).inflate(R.layout.layout_mprogresstextview, null);
        initMainView(context, attrs);
        addProgressTextView(context, attrs);
    }

    private void addProgressTextView(Context context, AttributeSet attrs) {

        RelativeLayout.LayoutParams layoutParams = new LayoutParams(context, attrs);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The id 1 in the ABOVE rule is the id that initMainView gives mainView, and initMainView
        // runs before this method.
        layoutParams.addRule(RelativeLayout.ABOVE, 1);
        addView(progressTextView);
    }


    private void initMainView(Context context, AttributeSet attrs) {
        // Gives the track a fixed id so sibling rules can refer to it.
        mainView.setId(1);
        progressFlag = mainView.findViewById(R.id.view_progressflag);


        // The listener's fields keep the last down and move coordinates. Only the x value drives
        // progress.
        mainView.setOnTouchListener(new OnTouchListener() {
            float mPosX = 0;
            float mPosY = 0;
            float mCurPosX = 0;
            float mCurPosY = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Width in pixels at the moment of the touch, taken as right minus left.
                float viewX = mainView.getRight() - mainView.getLeft();
                Logger.debug("mProgressMainView", "onTouch be called");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosX = event.getX();
                        mPosY = event.getY();
                        Logger.debug("mProgressMainView", "MotionEvent is ACTION_DOWN And mPosX = " + mPosX + " mPosY = " + mPosY + " viewX = " + viewX);
                        // Example: width 300 and a touch at x=150 give (int)(150*100.0/300) = 50.
                        setProgress((int)(mPosX * 100.0/viewX));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurPosX = event.getX();
                        mCurPosY = event.getY();
                        Logger.debug("mProgressMainView", "MotionEvent is ACTION_DOWN And mCurPosX = " + mCurPosX + " mCurPosY = " + mCurPosY + " viewX = " + viewX);
                        setProgress((int)(mCurPosX * 100.0/viewX));
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                // Returning false means the listener does not consume the event.
                return false;
            }
        });

        // Pins the track to the bottom of this layout.
        RelativeLayout.LayoutParams mainLayoutParams = new LayoutParams(context, attrs);
        mainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mainView, mainLayoutParams);
    }
}
