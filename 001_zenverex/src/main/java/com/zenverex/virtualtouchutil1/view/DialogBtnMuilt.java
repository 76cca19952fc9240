/*
 * Drag editor for the screen positions of a multi-point button: it draws buttonCount icons over a
 * full-screen dialog and writes their centers as a script when closed. ensurePoints loads the
 * first points from the stored multi script and fills or trims the list to buttonCount, then
 * addButtonViews rebuilds one draggable ImageView per point. touchListener moves a view during a
 * drag and stores its center into points on release. dismiss closes the dialog and runs
 * saveScript, which refuses to write while any point is (0,0), then calls the save callback.
 * setConfig must come before show, because both refresh and need config for the script and the
 * icon.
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
import com.zenverex.gwlibrary.utils.ToastUtil2;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.dialog.FullScreenDialog;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class DialogBtnMuilt extends RelativeLayout {
    private final static String TAG = "DialogBtnScript";
    Dialog dialog = null;
    ButtonIds config;
    SaveCallback callback;
    com.zenverex.gwlibrary.view.RoundButton backButton;
    /**
     * Points are in view pixels; index i matches the tag of the i-th button view.
     */
    List<PointF> points = new LinkedList<>();
    List<ImageView> buttonViews = new LinkedList<>();
    /**
     * A new count takes effect on the next refresh, so call setButtonCount before setConfig or
     * show.
     */
    int buttonCount = 2;


    public DialogBtnMuilt(Context context) {
        super(context);
        initViews();
    }

    public DialogBtnMuilt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogBtnMuilt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_script, this, true);
        backButton = (com.zenverex.gwlibrary.view.RoundButton) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void refresh() {
        ensurePoints();
        addButtonViews();
    }

    private void ensurePoints() {
        float density = getContext().getResources().getDisplayMetrics().density;
        // The stored script is parsed only while the list is empty, so positions dragged in this
        // session survive later refreshes.
        if (this.points.size() == 0) {
            String script = ConfigUtil.getMutiScript(config);
            String[] actions = script.split("\n");
            for (String action : actions) {
                // Each line starting with Action:0 is split on commas, with x at index 1 and y at
                // index 2; a short or non-numeric line throws.
                if (action.startsWith("Action:0")) {
                    String[] params = action.split(",");
                    float x = Float.parseFloat(params[1]);
                    float y = Float.parseFloat(params[2]);
                    points.add(new PointF(x, y));
                }
            }
        }
        // Missing points are placed left of the screen center
        while (points.size() < buttonCount) {
            int centerX = ConfigUtil.getLogicalWidth() / 2;
            int centerY = (ConfigUtil.getLogicalHeight()) / 2;
            // With density 2 and logical width 1920 the center x is 960, so points added at sizes
            // 0, 1 and 2 land at x 708, 792 and 876; a size above 3 makes deltaX negative and
            // places the point right of center.
            int deltaX = (3 - points.size());
            points.add(new PointF(centerX - deltaX * 42 * density, centerY));
        }
        // Parsed points beyond buttonCount are dropped from the end.
        while (points.size() > buttonCount) {
            points.remove(points.size() - 1);
        }
    }

    private void addButtonViews() {
        // Old views are removed first so that repeated refreshes do not stack copies.
        for (ImageView btn : buttonViews) {
            removeView(btn);
        }
        buttonViews.clear();
        float density = getContext().getResources().getDisplayMetrics().density;
        for (int i = 0; i < buttonCount; i++) {
            PointF p = points.get(i);
            ImageView btn = new ImageView(getContext());
            // Each icon is 32 dp square, and setX and setY shift it by half that, 16 dp, so the
            // stored point is the icon's center.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int) (32 * density), (int) (32 * density));
            btn.setLayoutParams(lp);
            btn.setX(p.x - 16 * density);
            btn.setY(p.y - 16 * density);
            // The tag is the index into points that the touch listener updates on release.
            btn.setTag(i);
            btn.setOnTouchListener(touchListener);
            btn.setImageDrawable(
                    config.getIcon(getContext())
            );
            buttonViews.add(btn);
            addView(btn);
        }

    }

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // The raw screen position, less half the view size, becomes the view position, so
                // the icon stays centered under the finger.
                v.setX(event.getRawX() - v.getWidth() / 2);
                v.setY(event.getRawY() - v.getHeight() / 2);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                int centerX = (int) (v.getX() + v.getWidth() / 2);
                int centerY = (int) (v.getY() + v.getWidth() / 2);
                int index = (int) v.getTag();
                // Only the release writes to points, so each point holds where its icon was
                // dropped.
                points.get(index).set(centerX, centerY);
            }
            // Returning true keeps the rest of the gesture's MOVE and UP events coming to this
            // view.
            return true;
        }
    };

    private boolean saveScript() {
        // Padding with (0,0) makes the check below fail for any point that was never placed, for
        // example after setButtonCount raised the count without a refresh.
        while (points.size() < buttonCount) {
            points.add(new PointF(0, 0));
        }
        while (points.size() > buttonCount) {
            points.remove(points.size() - 1);
        }
        for (PointF p : points) {
            // A point at exactly (0,0) counts as unset: the toast is shown, false is returned and
            // nothing is written.
            if (!(p.x == 0f && p.y == 0f)) {
                continue;
            }
            ToastUtil2.makeText(getContext(), R.string.script_btn_set_tip, 3000L).show();
            return false;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("muti:true\n");
        // The Screen line orders the logical size by this view's current shape: for 1920 by 1080
        // it reads 1920,1080 when the view is wider than tall and 1080,1920 otherwise.
        int longSide = Math.max(ConfigUtil.getLogicalWidth(), ConfigUtil.getLogicalHeight());
        int shortSide = Math.min(ConfigUtil.getLogicalWidth(), ConfigUtil.getLogicalHeight());
        if (getWidth() > getHeight()) {
            sb.append(String.format("Screen:%d,%d\n", longSide, shortSide));
        } else {
            sb.append(String.format("Screen:%d,%d\n", shortSide, longSide));
        }
        for (int i = 0; i < buttonCount; i++) {
            PointF p = this.points.get(i);
            // Locale.US keeps a dot as the decimal separator, which Float.parseFloat reads back;
            // the last field is the point's index.
            sb.append(String.format(Locale.US, "Action:%d,%f,%f,%d\n", 0, p.x, p.y, i));
            // The break fires only after the last index, buttonCount minus 1, is written: with
            // buttonCount 2, i 0 is written and the loop goes on, then i 1 is written and the loop
            // stops, so every point gets a line.
            if (i > buttonCount - 2)
                break;
        }

        ConfigUtil.setBtnScript(config, sb.toString());
        return true;
    }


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
                        DialogBtnMuilt.this.dismiss();
                    }
                    return false;
                }
            });

        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The callback shows the button settings again either way; the success toast follows
        // only a successful saveScript.
        boolean saved = saveScript();

        if (callback != null) {
            callback.onSaved();
        }

        if (saved) {
            ToastUtil2.makeText(getContext(), R.string.save_btnxy_s, 3000L).show();
        }
    }

    public void setCallback(SaveCallback callback) {
        this.callback = callback;
    }

    public void setConfig(ButtonIds config) {
        this.config = config;
        // This refresh needs config set and uses whatever buttonCount holds at this moment.
        refresh();
    }

    public void setButtonCount(int count) {
        this.buttonCount = count;
    }

    interface SaveCallback {
        void onSaved();
    }
}
