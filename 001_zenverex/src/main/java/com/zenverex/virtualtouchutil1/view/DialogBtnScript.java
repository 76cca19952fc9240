/*
 * Drag editor that shows numbered, tinted icons over a full-screen dialog at the points of a
 * button's stored script and lets the user move them. ensurePoints reads the Action:0 lines of the
 * stored script while the list is empty and fills or trims the list to buttonCount. addButtonViews
 * rebuilds one draggable view per point, and the touch listener stores a view's center into points
 * on release. Closing through the back button or the back key calls save, which only dismisses the
 * dialog and runs the close callback; no script is written here, and the dragged positions stay in
 * points.
 */
package com.zenverex.virtualtouchutil1.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.dialog.FullScreenDialog;

import java.util.LinkedList;
import java.util.List;

public class DialogBtnScript extends RelativeLayout {
    private final static String TAG = "DialogBtnScript";
    Dialog dialog = null;
    ButtonIds config;
    CloseCallback callback;
    com.zenverex.gwlibrary.view.RoundButton backButton;
    List<PointF> points = new LinkedList<>();
    List<ImageView> buttonViews = new LinkedList<>();
    /**
     * A new count takes effect on the next refresh, so set it before setConfig or show.
     */
    int buttonCount = 2;


    public DialogBtnScript(Context context) {
        super(context);
        initViews();
    }

    public DialogBtnScript(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogBtnScript(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_script, this, true);
        backButton = (com.zenverex.gwlibrary.view.RoundButton) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void refresh() {
        ensurePoints();
        addButtonViews();
    }

    private void ensurePoints() {
        float density = getContext().getResources().getDisplayMetrics().density;
        // The script is parsed only while the list is empty, so points dragged earlier in this
        // view's life are kept across refreshes.
        if (this.points.size() == 0) {
            String script = ConfigUtil.getIhmlScript(config);
            String[] actions = script.split("\n");
            for (String action : actions) {
                if (action.startsWith("Action:0")) {
                    String[] params = action.split(",");
                    float x = Float.parseFloat(params[1]);
                    float y = Float.parseFloat(params[2]);
                    points.add(new PointF(x, y));
                }
            }
        }
        // Missing points are laid out in rows of 8 around the screen center
        while (points.size() < buttonCount) {
            int center_x = ConfigUtil.getLogicalWidth() / 2;
            int center_y = (ConfigUtil.getLogicalHeight()) / 2;
            // Java's % and / truncate toward zero: sizes 0 to 3 give deltaX 3, 2, 1, 0 with deltaY
            // 0; size 4 gives deltaX -1, one step right of center; size 11 gives deltaX 0 and
            // deltaY -1, one step below; size 12 gives -1 and -1.
            int deltaX = (3 - points.size()) % 8;
            int deltaY = (3 - points.size()) / 8;
            // Each step is 42 dp: with density 2 and a 1920 by 1080 logical screen, the first
            // point added to an empty list is (708, 540).
            points.add(new PointF(center_x - deltaX * 42 * density, center_y - deltaY * 42 * density));
        }
        while (points.size() > buttonCount) {
            points.remove(points.size() - 1);
        }
    }

    private void addButtonViews() {
        for (ImageView btn : buttonViews) {
            // Old views are removed first so that repeated refreshes do not stack copies.
            removeView(btn);
        }
        buttonViews.clear();
        float density = getContext().getResources().getDisplayMetrics().density;
        for (int i = 0; i < buttonCount; i++) {
            PointF p = points.get(i);
            ImageView btn = new ImageView(getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int) (32 * density), (int) (32 * density));
            btn.setLayoutParams(lp);
            btn.setX(p.x - 16 * density);
            btn.setY(p.y - 16 * density);
            // The tag is the index into points that the touch listener updates on release.
            btn.setTag(i);
            btn.setOnTouchListener(touchListener);
            // Icon numbers start at 1, so point i is labelled i + 1; the color filter then tints
            // every icon with the active keyboard color.
            btn.setImageDrawable(
                    config.getNumberedIcon(getContext(), i + 1)
            );
            btn.setColorFilter(getResources().getColor(R.color.color_kbv_active));
            buttonViews.add(btn);
            addView(btn);
        }

    }

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                v.setX(event.getRawX() - v.getWidth() / 2);
                v.setY(event.getRawY() - v.getHeight() / 2);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                int centerX = (int) (v.getX() + v.getWidth() / 2);
                int centerY = (int) (v.getY() + v.getWidth() / 2);
                int index = (int) v.getTag();
                // Only the release writes to points; during the drag just the view moves.
                points.get(index).set(centerX, centerY);
            }
            return true;
        }
    };

    public void show() {
        // Refresh runs even when the dialog is already open, rebuilding the icons from the current
        // points.
        refresh();
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        if (dialog == null) {
            dialog = new FullScreenDialog(getContext(), getRootView(), params);
            ActivityHelper.applyImmersive(dialog.getWindow().getDecorView());
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // The back key goes through the same save path as the back button, and
                        // returning false passes the event on to further handling.
                        DialogBtnScript.this.save();
                    }
                    return false;
                }
            });

        }
        dialog.show();
    }

    public void save() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // The callback runs even when no dialog was showing.
        if (callback != null) {
            callback.onClose();
        }
    }

    public void setCallback(CloseCallback callback) {
        this.callback = callback;
    }

    public void setConfig(ButtonIds config) {
        this.config = config;
        // This refresh needs config set for the script and the icons, and uses the current
        // buttonCount.
        refresh();
    }

    public void setButtonCount(int count) {
        this.buttonCount = count;
    }

    interface CloseCallback {
        void onClose();
    }
}
