/*
 * Defines a floating window view contract: subclasses implement visibility, update, dragging,
 * touch and teardown. The base only holds the WindowManager.LayoutParams it is given, which stay
 * null until set.
 */
package com.zenverex.virtualtouchutil1.abstracts;

import android.view.WindowManager;

public abstract class FloatingViewBase {
	private WindowManager.LayoutParams layoutParams;
	public abstract void show();
	public abstract void hide();
	public abstract void update();
	public abstract void setDraggable(boolean canDrag);

	public abstract void setTouchable(boolean canTouch);

	public abstract void destroy();

	public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
		this.layoutParams = layoutParams;
	}

	public WindowManager.LayoutParams getLayoutParams() {
		return layoutParams;
	}
}
