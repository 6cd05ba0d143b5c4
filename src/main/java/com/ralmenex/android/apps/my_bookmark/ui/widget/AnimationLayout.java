/*
 * Lets the last child slide in over its siblings from the right edge over 250 ms and slide back
 * out. A showing flag makes show and hide act only on a real change, and only then are the
 * listener's shown and hidden callbacks fired. While the panel shows, the release of Back is
 * offered to the listener first.
 */
package com.ralmenex.android.apps.my_bookmark.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Container whose last child is a panel that slides in over the other children from the right
 * edge (show) and slides out again (hide). The panel starts hidden.
 */
public class AnimationLayout extends FrameLayout {
    public interface Listener {
        void onAnimationShown();

        void onAnimationHidden();

        /** Called on Back while the panel shows; true consumes the key. */
        boolean onInterceptBack();
    }

    /**
     * Length of both the show and the hide slide, in milliseconds.
     */
    private static final long DURATION = 250;

    private Listener listener;
    /**
     * False after inflation, matching the panel being GONE.
     */
    private boolean showing;

    public AnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View panel = getPanel();
        if (panel != null) {
            // Hidden once the children exist, so the panel starts out of view.
            panel.setVisibility(View.GONE);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        View panel = getPanel();
        // Calling show twice, or with no children, changes nothing and fires no callback.
        if (showing || panel == null) {
            return;
        }
        showing = true;
        panel.setVisibility(View.VISIBLE);
        // RELATIVE_TO_SELF 1f is one full panel width to the right, so the panel moves from just
        // off the right edge to its laid-out place.
        slide(panel, 1f, 0f);
        if (listener != null) {
            listener.onAnimationShown();
        }
    }

    public void hide() {
        View panel = getPanel();
        if (!showing || panel == null) {
            return;
        }
        showing = false;
        slide(panel, 0f, 1f);
        // Set to GONE right after the slide-out starts. The showing flag is already false at this
        // point.
        panel.setVisibility(View.GONE);
        if (listener != null) {
            listener.onAnimationHidden();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_UP is checked, so the Back press-down still reaches super. If the listener
        // returns false, the release goes on to super as well.
        if (showing && listener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP && listener.onInterceptBack()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private View getPanel() {
        // In a FrameLayout the last child is drawn on top, which is why it serves as the panel.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private static void slide(View panel, float fromX, float toX) {
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, fromX, TranslateAnimation.RELATIVE_TO_SELF, toX,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION);
        panel.startAnimation(animation);
    }
}
