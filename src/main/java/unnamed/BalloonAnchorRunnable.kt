/*
 * Sets up one balloon's content, arrow and animations when run, then shows a second balloon at an
 * offset from its own anchor. The first balloon's content is measured with no size limit and its
 * text is stretched to fill. Its arrow is sized, rotated, aligned and tinted from values in
 * balloon.C, and its final placement is queued to ArrowPlacementRunnable on the content view.
 * Animation styles for x and w come from explicit style ids or, when those equal Int.MIN_VALUE,
 * from ordinals mapped by ColorMapper. balloon2 is shown last.
 */
package unnamed

import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView

import com.freestylelibre.app.br.R
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.overlay.BalloonAnchorOverlayView
import com.skydoves.balloon.vectortext.VectorTextView

/**
 * Only balloon is configured and uses anchorView. balloon2 is just shown, against anchorView2 and
 * shifted by yOffset.
 */
class BalloonAnchorRunnable(
    val balloon: Balloon,
    val anchorView: View,
    val balloon2: Balloon,
    val anchorView2: View,
    val yOffset: Int,
) : Runnable {
    /**
     * Fixed at 0, so the second balloon's horizontal shift comes only from the centring sum at the
     * end of run().
     */
    val xOffset = 0

    override fun run() {
        balloon.n()
        ((balloon.u.a) as FrameLayout).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        balloon.w.apply {
            width = balloon.j()
            height = balloon.i()
        }

        val tv = (balloon.u.f) as VectorTextView
        // The text view fills its FrameLayout parent both ways rather than wrapping its text.
        tv.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val ivArrow = (balloon.u.c) as AppCompatImageView
        // The arrow stays hidden here. Its placement is finished later by the posted
        // ArrowPlacementRunnable.
        ivArrow.visibility = View.GONE
        // The arrow box is square, with balloon.C.k on each side.
        val defaultParams = RelativeLayout.LayoutParams(
            (balloon.C.k),
            (balloon.C.k),
        )
        // arrow orientation decides which edge of the content the arrow aligns to
        when (ColorMapper.ordinalOf(balloon.C.n)) {
            // For example, ordinal 0 aligns the arrow's bottom edge with u.e and turns it 180
            // degrees. An ordinal outside 0 to 3 adds no alignment rule and leaves the rotation
            // unchanged.
            0 -> {
                defaultParams.addRule(RelativeLayout.ALIGN_BOTTOM, (balloon.u.e).id)
                ivArrow.rotation = 180f
            }

            1 -> {
                defaultParams.addRule(RelativeLayout.ALIGN_TOP, (balloon.u.e).id)
                ivArrow.rotation = 0f
            }

            2 -> {
                defaultParams.addRule(RelativeLayout.ALIGN_LEFT, (balloon.u.e).id)
                ivArrow.rotation = -90f
            }

            3 -> {
                defaultParams.addRule(RelativeLayout.ALIGN_RIGHT, (balloon.u.e).id)
                ivArrow.rotation = 90f
            }

            else -> {}
        }
        ivArrow.layoutParams = defaultParams
        ivArrow.alpha = balloon.C.y
        ivArrow.setPadding(0, 0, 0, 0)

        // Int.MIN_VALUE means no arrow colour is set, so the tint falls back to balloon.C.p.
        when (balloon.C.j) {
            Int.MIN_VALUE -> {
                TintHelper.setTint(
                    ivArrow,
                    ColorStateList.valueOf(balloon.C.p),
                )
            }

            else -> TintHelper.setTint(
                ivArrow,
                ColorStateList.valueOf(balloon.C.j),
            )
        }

        ((balloon.u.a) as FrameLayout).post(
            ArrowPlacementRunnable(
                ivArrow,
                balloon,
                anchorView,
            ),
        )
        // The arrow placement above was only posted, so it runs after this whole run() returns.
        // That means m() is called before it.
        balloon.m()

        // When C.J is Int.MIN_VALUE, the style for x follows the ordinal of C.L: 1 gives Fade and
        // anything else gives Normal.
        when (balloon.C.J) {
            Int.MIN_VALUE -> when (ColorMapper.ordinalOf(balloon.C.L)) {
                1 -> {
                    balloon.x.setAnimationStyle(R.style.Fade)
                }

                else -> {
                    balloon.x.setAnimationStyle(R.style.Normal)
                }
            }
            else -> {
                balloon.x.setAnimationStyle(balloon.C.I)
            }
        }

        // Only when C.B is true is the overlay given the anchor and x shown centred over
        // anchorView with zero offsets. Otherwise x is never shown here.
        if (balloon.C.B) {
            ((balloon.v.v) as BalloonAnchorOverlayView).setAnchorView(anchorView)
            balloon.x.showAtLocation(
                anchorView,
                Gravity.CENTER,
                0,
                0,
            )
        }

        // With no explicit style, the ordinal of C.K picks the style: 1 Elastic, 2 Fade, 3
        // NormalDispose, 4 Overshoot, anything else Normal.
        when (balloon.C.I) {
            Int.MIN_VALUE -> when (ColorMapper.ordinalOf(balloon.C.K)) {
                1 -> {
                    balloon.w.setAnimationStyle(R.style.Elastic)
                }

                2 -> {
                    balloon.w.setAnimationStyle(R.style.Fade)
                }

                3 -> {
                    val contentView = balloon.w.contentView
                    val delay = balloon.C.M
                    // The content starts invisible, and a DisposeRunnable carrying delay C.M is
                    // queued on it. This case alone does that, and it pairs with the NormalDispose
                    // style.
                    contentView.visibility = View.INVISIBLE
                    contentView.post(
                        DisposeRunnable((contentView), delay),
                    )
                    balloon.w.setAnimationStyle(R.style.NormalDispose)
                }

                4 -> {
                    balloon.w.setAnimationStyle(R.style.Overshoot)
                }

                else -> {
                    balloon.w.setAnimationStyle(R.style.Normal)
                }
            }

            else -> {
                balloon.w.setAnimationStyle(balloon.C.I)
            }
        }
        with(balloon2) {
            // For example, an anchor 200 wide with j() of 120 gives (100 − 60 + 0) × A across. The
            // vertical shift is yOffset minus i() minus the anchor's measured height, so the
            // anchor must already be measured.
            w.showAsDropDown(
                anchorView2,
                (anchorView2.measuredWidth / 2 - balloon2.j() / 2 + xOffset) * A,
                -balloon2.i() - anchorView2.measuredHeight + yOffset,
            )
        }
    }
}
