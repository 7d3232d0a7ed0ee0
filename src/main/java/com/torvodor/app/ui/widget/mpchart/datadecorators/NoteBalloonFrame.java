/*
 * Places a scrollable note balloon above a point on a chart, and dismisses it on any touch.
 * setReferenceView stores the ChartBalloon source and then either fills the balloon's views or
 * hides them. onLayout reads the source's chart and coordinates and converts them into the
 * coordinate space of this frame's parent. It puts the balloon's bottom at the anchor, keeps the
 * balloon inside the chart's width, and redraws its background so the pointer lands on the anchor.
 * In edit mode the fixed values 100, 200 and 500 are used instead of a source.
 */
package com.torvodor.app.ui.widget.mpchart.datadecorators;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.freestylelibre.app.br.R;

import unnamed.BalloonShape;
import unnamed.ChartBalloon;
import unnamed.Logger2;

public class NoteBalloonFrame extends FrameLayout {
    public ChartBalloon balloonSource;
    public ScrollView balloonScroll;
    public LinearLayout balloonContents;

    public NoteBalloonFrame(Context context) {
        this(context, null, -1);
    }

    public NoteBalloonFrame(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NoteBalloonFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(new NoteBalloonTouchListener());
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only in edit mode does the base FrameLayout lay out the children. Otherwise the balloon
        // and its child are placed by hand below.
        if (isInEditMode()) {
            super.onLayout(changed, left, top, right, bottom);
        }

        if (balloonSource == null && !isInEditMode()) {
            return;
        }

        // These values stay as they are in edit mode, or when the source has no chart.
        float anchorX = 100;
        float anchorY = 200;
        int anchorWidth = 500;

        if (!isInEditMode() && balloonSource.getChart() != null) {
            View anchor = balloonSource.getChart();

            // Position is set relative to this view
            ViewGroup positionSource = (ViewGroup) getParent();

            // Calculate target view position relative to the same source
            View loopView = anchor;
            // The loop adds up top offsets from the chart's parent up to, but not including, this
            // frame's parent, so that parent must be an ancestor of the chart. For example, a
            // chart at top 40 in a container at top 300 gives targetY 340.
            ViewGroup loopLayout = (ViewGroup) anchor.getParent();
            int targetY = loopView.getTop();

            while (!loopLayout.equals(positionSource)) {
                targetY += loopLayout.getTop();
                loopLayout = (ViewGroup) loopLayout.getParent();
            }

            // getBalloonX is offset by the chart's left edge, while getY is added to the summed
            // vertical offset.
            anchorX = anchor.getLeft() + balloonSource.getBalloonX();
            anchorY = targetY + balloonSource.getY();
            anchorWidth = anchor.getMeasuredWidth();
        }

        // The balloon is looked up by id on every layout, so a descendant with R.id.balloon_scroll
        // must exist.
        ScrollView tooltip = (ScrollView) (findViewById(R.id.balloon_scroll));

        // Skip positioning while the balloon is hidden
        if (tooltip.getVisibility() == View.GONE && !isInEditMode()) {
            return;
        }

        int possibleWidth = tooltip.getMeasuredWidth();

        int tooltipWidth = possibleWidth;
        int tooltipHeight = tooltip.getMeasuredHeight();
        int tooltipMargin = 10;

        // The top is clamped to the 10 px margin while the bottom stays at the anchor, so a
        // balloon taller than the space above the anchor gets shortened.
        int tooltipTop = Math.max(tooltipMargin, (int) anchorY - tooltipHeight);
        int tooltipBottom = Math.round(anchorY);

        // The balloon starts centred on anchorX.
        int tooltipLeft = Math.round(anchorX - (tooltipWidth / 2f));
        int tooltipRight = Math.round(anchorX + (tooltipWidth / 2f));

        // Keep tooltip on screen if it goes out of bounds
        if (tooltipLeft <= tooltipMargin || tooltipRight >= anchorWidth - tooltipMargin) {
            // When both edges overflow, the right-edge branch wins. For example, anchorX 50, width
            // 200 and anchorWidth 500 give left -50 and right 150. Left is then clamped to 10, and
            // right becomes min(210, 490) = 210.
            if (tooltipRight >= anchorWidth - tooltipMargin) {
                tooltipRight = anchorWidth - tooltipMargin;
                tooltipLeft = Math.max(tooltipMargin, tooltipRight - tooltipWidth);
            } else if (tooltipLeft <= tooltipMargin) {
                tooltipLeft = tooltipMargin;
                tooltipRight = Math.min(tooltipWidth + tooltipMargin, anchorWidth - tooltipMargin);
            }
        }

        // The scroll view's only child is laid out at the full measured size, so its content can
        // still scroll when the scroll view is shortened.
        tooltip.getChildAt(0).layout(0, 0, tooltipWidth, tooltipHeight);
        tooltip.layout(tooltipLeft, tooltipTop, tooltipRight, tooltipBottom);

        // Redraw the balloon shape with its pointer at the anchor position
        int borderOffset = Math.round(tooltip.getPaddingLeft() / 2f) + 1;

        // The pointer's x is measured from the balloon's left edge, plus half the left padding
        // plus one. For example, anchorX 120, left 10 and padding 8 give 120 - 10 + 5 = 115.
        tooltip.setBackground(new ShapeDrawable(new BalloonShape(anchorX - tooltipLeft + borderOffset)));
    }

    public void setReferenceView(ChartBalloon balloonSource) {
        // Both views are found from the root view, not from this frame.
        balloonScroll = getRootView().findViewById(R.id.balloon_scroll);
        balloonContents = getRootView().findViewById(R.id.balloon_contents);
        this.balloonSource = balloonSource;
        // The old contents are cleared before either branch runs, so a hidden balloon is emptied
        // too.
        balloonContents.removeAllViews();

        // A null source, or a source without a data source, hides both views. Otherwise the source
        // fills them.
        if (balloonSource == null || balloonSource.getDataSource() == null) {
            Logger2.log("Hide note balloon");
            balloonScroll.setVisibility(GONE);
            balloonContents.setVisibility(GONE);
        } else {
            Logger2.log("Populate note balloon");
            balloonSource.populateBalloon(balloonScroll, balloonContents);
        }
    }

    public final class NoteBalloonTouchListener implements OnTouchListener {

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // Any touch on the frame dismisses the current balloon. Returning false leaves the
            // touch unconsumed.
            if (balloonSource != null) {
                balloonSource.dismiss();
            }

            return false;
        }
    }
}
