// Stand-in for the skydoves balloon tooltip library: a text tooltip in a PopupWindow, with the
// builder options the app sets (arrow and margin options are accepted and not drawn).
package com.skydoves.balloon

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

fun interface OnBalloonClickListener {
    fun onBalloonClick(view: View)
}

class Balloon private constructor(private val builder: Builder) : DefaultLifecycleObserver {
    private val textView = TextView(builder.context).apply {
        text = builder.text
        setTextColor(builder.textColor)
        setPadding(builder.paddingLeft, builder.paddingTop, builder.paddingRight, builder.paddingBottom)
        background = GradientDrawable().apply {
            setColor(builder.backgroundColor)
            cornerRadius = builder.cornerRadius
        }
        alpha = builder.alpha
        setOnClickListener { view ->
            builder.clickListener?.onBalloonClick(view)
            if (builder.dismissWhenClicked) dismiss()
        }
    }
    private val window = PopupWindow(textView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        isOutsideTouchable = builder.dismissWhenTouchOutside
    }

    var isShowing: Boolean = false
        private set

    init {
        builder.lifecycleOwner?.lifecycle?.addObserver(this)
    }

    /** Shows the tooltip under [anchor], moved by the offsets. */
    fun showAlignBottom(anchor: View, xOff: Int = 0, yOff: Int = 0) {
        // Left edges line up with the anchor here; the library centres the balloon under the
        // anchor before adding the offsets.
        window.showAsDropDown(anchor, xOff, yOff)
        isShowing = true
    }

    fun dismiss() {
        if (isShowing) window.dismiss()
        isShowing = false
    }

    /**
     * Always dismisses on pause here; the library does so only while its dismiss-on-pause option
     * is set, and it also dismisses on destroy.
     */
    override fun onPause(owner: LifecycleOwner) = dismiss()

    class Builder(val context: Context) {
        internal var text: CharSequence = ""
        internal var textColor = 0xFFFFFFFF.toInt()
        // The default background is dark grey here; the library's default is black.
        internal var backgroundColor = 0xFF555555.toInt()
        internal var paddingLeft = 0
        internal var paddingTop = 0
        internal var paddingRight = 0
        internal var paddingBottom = 0
        internal var cornerRadius = 0f
        internal var alpha = 1f
        internal var dismissWhenTouchOutside = true
        internal var dismissWhenClicked = false
        internal var lifecycleOwner: LifecycleOwner? = null
        internal var clickListener: OnBalloonClickListener? = null
        private val density = context.resources.displayMetrics.density

        private fun dp(value: Int) = (value * density).toInt()

        fun setArrowSize(value: Int) = this
        fun setArrowSize(value: Float) = this
        fun setArrowPosition(value: Float) = this
        fun setArrowVisible(value: Boolean) = this
        fun setMarginRight(value: Int) = this
        fun setPaddingLeft(value: Int) = apply { paddingLeft = dp(value) }
        fun setPaddingRight(value: Int) = apply { paddingRight = dp(value) }
        fun setPaddingTop(value: Int) = apply { paddingTop = dp(value) }
        fun setPaddingBottom(value: Int) = apply { paddingBottom = dp(value) }
        fun setAlpha(value: Float) = apply { alpha = value }
        fun setText(value: CharSequence) = apply { text = value }
        fun setTextColor(value: Int) = apply { textColor = value }
        fun setBackgroundColor(value: Int) = apply { backgroundColor = value }
        fun setCornerRadius(value: Float) = apply { cornerRadius = value * density }
        fun setLifecycleOwner(value: LifecycleOwner?) = apply { lifecycleOwner = value }
        fun setDismissWhenTouchOutside(value: Boolean) = apply { dismissWhenTouchOutside = value }
        fun setDismissWhenClicked(value: Boolean) = apply { dismissWhenClicked = value }
        fun setOnBalloonClickListener(block: (View) -> Unit) = apply { clickListener = OnBalloonClickListener(block) }
        fun build() = Balloon(this)
    }
}
