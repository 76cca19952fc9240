package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The editor's gesture pad: the finger draws the gesture of one button, which save stores as the
 * button's script ("Action:0" at the first point, "Action:2" for the moves, "Action:1" at the
 * last, each with its time in ms). startTest draws the stored gesture again.
 */
public class GestureView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<PointF> points = new ArrayList<>();
    private final List<Long> times = new ArrayList<>();
    private ButtonIds button;
    private boolean testing;
    private long downTime;

    public GestureView(Context context) {
        this(context, null);
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0, 170, 255));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
    }

    public void setButton(ButtonIds button) {
        this.button = button;
        clear();
        String script = ConfigUtil.getBtnScript(button);
        if (script == null) {
            return;
        }
        for (String line : script.split("\n")) {
            if (!line.startsWith("Action:")) {
                continue;
            }
            String[] parts = line.substring("Action:".length()).split(",");
            if (parts.length == 4) {
                points.add(new PointF(Float.parseFloat(parts[1]), Float.parseFloat(parts[2])));
                times.add(Long.parseLong(parts[3].trim()));
            }
        }
    }

    public void startTest() {
        testing = true;
        invalidate();
    }

    public void stopTest() {
        testing = false;
        invalidate();
    }

    public void clear() {
        points.clear();
        times.clear();
        invalidate();
    }

    public void save() {
        if (button == null) {
            return;
        }
        StringBuilder script = new StringBuilder();
        for (int i = 0; i < points.size(); i++) {
            int action = i == 0 ? 0 : (i == points.size() - 1 ? 1 : 2);
            script.append(String.format(Locale.US, "Action:%d,%f,%f,%d\n", action, points.get(i).x, points.get(i).y, times.get(i)));
        }
        ConfigUtil.setBtnScript(button, script.toString());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clear();
            testing = false;
            downTime = event.getEventTime();
        }
        points.add(new PointF(event.getRawX(), event.getRawY()));
        times.add(event.getEventTime() - downTime);
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points.isEmpty()) {
            return;
        }
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        paint.setAlpha(testing ? 255 : 160);
        canvas.drawPath(path, paint);
    }
}
