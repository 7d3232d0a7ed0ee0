package com.torvodor.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.freestylelibre.app.br.R;

import unnamed.AppUtil;
import unnamed.RxErrorHandlers;
import unnamed.SetupSuccessAction;
import unnamed.SwitchingFunction;
import unnamed.Task;
import unnamed.ViewClicks;
import unnamed.ViewUpdates;
import unnamed.e94;
import unnamed.fn1;
import unnamed.q32;

/**
 * Shows either the loading view, the error view, or its other children, according to state.
 */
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
        // Helper views are inflated on attach and dropped on detach, so every attach builds fresh
        // ones.
        if (loadingView == null) {
            loadingView = LayoutInflater.from(getContext()).inflate(R.layout.loading_view, this, false);
            addView(loadingView);
        }
        if (errorView == null) {
            errorView = LayoutInflater.from(getContext()).inflate(R.layout.chart_error, this, false);
            fn1.g(errorView, "$this$clicks");
            // Clicks on the error view are subscribed here, with failures sent to
            // RxErrorHandlers.defaultHandler.
            new ViewClicks(errorView).j(AppUtil.fromView(errorView)).a(new q32<>(new SetupSuccessAction(4, this), RxErrorHandlers.defaultHandler));
            addView(errorView);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (loadingView != null) {
            removeView(loadingView);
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
        updateChildVisibility(child);
        super.addView(child, index, params);
    }

    public void setRetryAction(Task retryAction) {
        this.retryAction = retryAction;
    }

    public void setState(LoadingState state) {
        this.state = state;
        // Children are not updated inline; the refresh goes through ViewUpdates.postUpdate.
        ViewUpdates.postUpdate(this, new SwitchingFunction(5, this));
    }

    public final e94 updateChildVisibility(View child) {
        // Loading view shows only in LOADING, error view only in ERROR, all other children only in
        // NORMAL.
        boolean visible = child == loadingView
                ? state == LoadingState.LOADING
                : child == errorView
                ? state == LoadingState.ERROR
                : state == LoadingState.NORMAL;
        // Hidden children are INVISIBLE (4), not GONE, so they keep their layout space; 0 is
        // VISIBLE.
        child.setVisibility(visible == false ? 0x00000004 : 0x00000000);
        return e94.a;
    }

}
