package com.zenverex.sdk.bluetooth.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The finger points of one touchpad frame. Each point has an action: 0 down, 1 up, 2 move.
 */
public class TouchMultiEvent {
    private final List<int[]> points = new ArrayList<>();

    public void addPoint(int action, int x, int y) {
        points.add(new int[]{action, x, y});
    }

    public int getPointCount() {
        return points.size();
    }

    public int getAction(int index) {
        return index < points.size() ? points.get(index)[0] : -1;
    }

    public int getX(int index) {
        return index < points.size() ? points.get(index)[1] : 0;
    }

    public int getY(int index) {
        return index < points.size() ? points.get(index)[2] : 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("TouchMultiEvent{");
        for (int[] p : points) {
            sb.append('[').append(p[0]).append(',').append(p[1]).append(',').append(p[2]).append(']');
        }
        return sb.append('}').toString();
    }
}
