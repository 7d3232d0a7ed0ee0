/*
 * A FrameLayout that switches between its own content, a loading view and an error view according
 * to a three-value state. The two overlay views are inflated and added when the layout attaches to
 * a window, then removed and dropped on detach, so each attach gets fresh ones. Each child is
 * checked when it is added, and all of them again after setState. A child is made visible only
 * when it matches the state: the loading view for LOADING, the error view for ERROR, and all other
 * children for NORMAL.
 */
package com.torvodor.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.freestylelibre.app.br.R;

import kotlin.Unit;
import unnamed.Task;

public class LoadingLayout extends FrameLayout {

    public static final int DEFAULT_VALUE = 0;

    public enum LoadingState {
        NORMAL,
        LOADING,
        ERROR
    }

    public View loadingView;
    public View errorView;
    public LoadingState state = LoadingState.NORMAL;
    public Task retryAction;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        // The field is set before addView because the addView override compares the child against
        // loadingView to pick its visibility.
        if (loadingView == null) {
            loadingView = LayoutInflater.from(getContext()).inflate(R.layout.loading_view, this, false);
            addView(loadingView);
        }
        if (errorView == null) {
            errorView = LayoutInflater.from(getContext()).inflate(R.layout.chart_error, this, false);
            // A click on the error view runs the retry action.
            errorView.setOnClickListener(v -> {
                if (retryAction != null) {
                    retryAction.run();
                }
            });
            addView(errorView);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (loadingView != null) {
            removeView(loadingView);
            // Nulling the fields makes the next attach inflate new views instead of reusing the
            // removed ones.
            loadingView = null;
        }
        if (errorView != null) {
            removeView(errorView);
            errorView = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Visibility is decided before the child is attached, and the addView overloads that take
        // no index or params pass through this one in ViewGroup.
        updateChildVisibility(child);
        super.addView(child, index, params);
    }

    /** A click on the error view: runs the retry action. */
    public final Unit onChildClicked(View child) {
        if (retryAction != null) {
            retryAction.run();
        }
        return Unit.INSTANCE;
    }

    public void setRetryAction(Task retryAction) {
        this.retryAction = retryAction;
    }

    /**
     * The field changes at once, so a child added before the posted runnable runs already gets the
     * new state. The sweep over existing children happens later, from the UI thread's message
     * queue.
     */
    public void setState(LoadingState state) {
        this.state = state;
        post(() -> {
            for (int i = 0; i < getChildCount(); i++) {
                updateChildVisibility(getChildAt(i));
            }
        });
    }

    public final Unit updateChildVisibility(View child) {
        boolean visible = child == loadingView
                ? state == LoadingState.LOADING
                : child == errorView
                ? state == LoadingState.ERROR
                : state == LoadingState.NORMAL;
        // 4 and 0 are View.INVISIBLE and View.VISIBLE, so hidden children keep their layout space.
        child.setVisibility(visible == false ? 0x00000004 : 0x00000000);
        return Unit.INSTANCE;
    }

}
