package com.zenverex.virtualtouchutil1.core;

import android.content.Context;
import android.view.WindowManager;

import com.zenverex.virtualtouchutil1.abstracts.BaseOverlayView;
import com.zenverex.virtualtouchutil1.abstracts.FloatingViewBase;
import com.zenverex.virtualtouchutil1.abstracts.KeyboardTagInteraction;
import com.zenverex.virtualtouchutil1.dialog.MousePointerView;
import com.zenverex.virtualtouchutil1.presenter.MovePresenter;
import com.zenverex.virtualtouchutil1.presenter.ShootingPresenter;
import com.zenverex.virtualtouchutil1.presenter.SkillPresenter;

/**
 * Holds the overlay views and presenters. View classes can be replaced through the setters;
 * otherwise the named default classes are loaded by reflection and cached.
 */
public class KeyboardManager {
    private static KeyboardManager instance;

    private BaseOverlayView keyboardView;
    private KeyboardTagInteraction tagInteraction = null;
    private MousePointerView mousePointer;
    private MovePresenter movePresenter;
    private SkillPresenter skillPresenter;
    private ShootingPresenter shootingPresenter;
    private Class<? extends BaseOverlayView> keyboardViewClass = null;
    private Class<? extends KeyboardTagInteraction> tagViewClass = null;
    private FloatingViewBase arcMenu;
    private Class<? extends FloatingViewBase> arcMenuClass = null;

    private boolean locked = false;

    private KeyboardManager() {
        super();
    }

    public static KeyboardManager getInstance() {
        if (instance == null) {
            synchronized (KeyboardManager.class) {
                instance = new KeyboardManager();
            }
        }
        return instance;
    }

    /**
     * Must run before the getters and window methods, or mousePointer is null. The arc menu is
     * built here, so setArcMenuClass only takes effect if called before init.
     */
    public void init(
            Context context,
            WindowManager windowManager) {
        movePresenter = new MovePresenter();
        skillPresenter = new SkillPresenter();
        mousePointer = new MousePointerView(context, windowManager);
        shootingPresenter = new ShootingPresenter(context);
        arcMenu = createArcMenu(context, windowManager);
    }

    /** While locked, a skill key holds the pad's touches back from the game. */
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public BaseOverlayView getKeyboardView() {
        return keyboardView;
    }

    public KeyboardTagInteraction getTagInteraction() {
        return tagInteraction;
    }

    public MousePointerView getMousePointer() {
        return mousePointer;
    }

    public MovePresenter getMovePresenter() {
        return movePresenter;
    }

    public SkillPresenter getSkillPresenter() {
        return skillPresenter;
    }

    public ShootingPresenter getShootingPresenter() {
        return shootingPresenter;
    }

    public FloatingViewBase getArcMenu() {
        return arcMenu;
    }

    public boolean isWindowShowing() {
        return mousePointer.isShown();
    }

    public void setWindowVisible(boolean visible) {
        if (visible) {
            mousePointer.show();
        } else {
            mousePointer.hide();
        }
    }

    public void setKeyboardViewClass(Class<? extends BaseOverlayView> clazz) {
        keyboardViewClass = clazz;
    }

    /**
     * Remembers the class so later createKeyboardView calls build the same type. Passing null
     * clears the view but keeps the last class.
     */
    public void setKeyboardView(BaseOverlayView keyboardView) {
        if (keyboardView != null) {
            keyboardViewClass = keyboardView.getClass();
        }
        this.keyboardView = keyboardView;
    }

    /**
     * Builds a new view but does not store it; the caller passes it to setKeyboardView. The class
     * needs a constructor taking only a Context. Any failure returns null.
     */
    public BaseOverlayView createKeyboardView(Context context) {
        BaseOverlayView keyboardView = null;
        try {
            if (keyboardViewClass == null) {
                // The default is used only when no class was set, and it stays cached afterwards.
                keyboardViewClass = (Class<? extends BaseOverlayView>) Class.forName("com.zenverex.virtualtouchutil1.view.KeyboardViewNew");
            }
            keyboardView = keyboardViewClass.getDeclaredConstructor(Context.class).newInstance(context);
        } catch (Exception ex) {
            keyboardView = null;
            ex.printStackTrace();
        }
        return keyboardView;
    }

    public void setTagViewClass(Class<? extends KeyboardTagInteraction> clazz) {
        tagViewClass = clazz;
    }

    public void setTagInteraction(KeyboardTagInteraction tagInteraction) {
        if (tagInteraction != null) {
            tagViewClass = tagInteraction.getClass();
        }
        this.tagInteraction = tagInteraction;
    }

    /**
     * Same rules as createKeyboardView: a Context-only constructor is required, nothing is stored,
     * and null is returned on failure.
     */
    public KeyboardTagInteraction createTagInteraction(Context context) {
        KeyboardTagInteraction tagInteraction = null;
        try {
            if (tagViewClass == null) {
                tagViewClass = (Class<? extends KeyboardTagInteraction>) Class.forName("com.zenverex.virtualtouchutil1.view.KeyboardTagView");
            }
            tagInteraction = tagViewClass.getDeclaredConstructor(Context.class).newInstance(context);
        } catch (Exception ex) {
            tagInteraction = null;
            ex.printStackTrace();
        }
        return tagInteraction;
    }

    public void setArcMenuClass(Class<? extends FloatingViewBase> clazz) {
        arcMenuClass = clazz;
    }

    private FloatingViewBase createArcMenu(Context context, WindowManager windowManager) {
        FloatingViewBase result = null;
        try {
            if (arcMenuClass == null) {
                arcMenuClass = (Class<? extends FloatingViewBase>) Class.forName("com.zenverex.virtualtouchutil1.operator.ArcMenuUtils");
            }
            // Needs a (Context, WindowManager) constructor. On failure the arc menu stays null.
            result = arcMenuClass.getDeclaredConstructor(Context.class, WindowManager.class).newInstance(context, windowManager);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public int getKeyboardViewVisibility() {
        // -1 means there is no view, kept apart from the View visibility constants.
        return keyboardView == null ? -1 : keyboardView.getVisibility();
    }

    public int getTagViewVisibility() {
        return tagInteraction == null ? -1 : tagInteraction.getVisibility();
    }

    public void setKeyboardViewVisibility(int visibility) {
        // No-op while no keyboard view is set.
        if (keyboardView == null) return;
        keyboardView.setVisibility(visibility);
    }

    public void setTagViewVisibility(int visibility) {
        if (tagInteraction == null) return;
        tagInteraction.setVisibility(visibility);
    }
}
