package com.zenverex.virtualtouchutil1.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Opens and closes the plan list of the editor's edit tab. Each child of the container is one
 * plan; selectPlan marks the chosen one.
 */
public class ExpandController {

    private final KeyboardViewNew keyboardView;
    private final ViewGroup plansContainer;
    private boolean expanded;

    public ExpandController(KeyboardViewNew keyboardView, ViewGroup plansContainer) {
        this.keyboardView = keyboardView;
        this.plansContainer = plansContainer;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        if (plansContainer != null) {
            plansContainer.setVisibility(View.VISIBLE);
            plansContainer.bringToFront();
        }
    }

    public void collapse() {
        expanded = false;
        if (plansContainer != null) {
            plansContainer.setVisibility(View.GONE);
        }
    }

    public void selectPlan(int index) {
        if (plansContainer == null) {
            return;
        }
        for (int i = 0; i < plansContainer.getChildCount(); i++) {
            plansContainer.getChildAt(i).setSelected(i == index);
        }
    }
}
