/*
 * Builds the app's modal dialogs and wraps each one in a GenericDialog holder without showing it.
 * Most builders resolve their title and message, pick a layout type number and a show listener,
 * and end in the full buildDialog. buildDialog configures a view inflated from ll_alert_dialog
 * according to that type. Many small overloads exist only as other names and forward to the same
 * builders. A caller builds first and then calls show(), which presents the dialog through
 * DialogPresenter only while the activity is alive, or create(), which builds it through AppUtil
 * without showing it; dismiss() then drops the held AlertDialog.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Typeface
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleCoroutineScope
import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.constants.PenDoseErrors
import com.novonordisk.digitalhealth.novopen.sdk.Communication
import com.torvodor.app.network.PasswordValidator
import com.torvodor.app.ui.account.AccountActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Builds generic dialogs, from the basic OK/Cancel dialog to dialogs with custom views.
 */
object AlertDialogs {

    /**
     * Mutable holder for everything the presenter needs: the owning activity, the texts, the icon,
     * the configured view and the two listeners. equals and hashCode cover all eight properties,
     * including the var alertDialog, so an instance's hash changes whenever any property is
     * reassigned; don't keep instances as keys in hash-based collections across such changes.
     */
    class GenericDialog(
        var activity: Activity?,
        var title: String?,
        var message: String?,
        var iconId: Int,
        var customView: View?,
        var onShowListener: ((AlertDialog) -> Unit)?,
        var onDismissListener: ((AlertDialog) -> Unit)?
    ) {
        /**
         * Starts as null; within this file only dismiss() writes it, and only to set it back to
         * null.
         */
        var alertDialog: AlertDialog? = null

        /**
         * Dismisses the held dialog, if any, and forgets it, so a second call finds null and does
         * nothing.
         */
        fun dismiss() {
            alertDialog?.dismiss()
            alertDialog = null
        }

        /** The name several callers use for [show]. */
        fun build(): AlertDialog? = show()

        /** The dialog as built, not shown yet (callers keep it to show it later). */
        fun create(): AlertDialog = AppUtil.showInfoDialog(this, false)

        /** The short name the report share listener uses for [show]. */
        fun b(): AlertDialog? = show()

        /**
         * Both checks must compare equal to false, so a null activity yields null from each safe
         * call and the method returns null without calling the presenter. For example, an activity
         * that is finishing makes the first check fail and the method returns null.
         */
        fun show(): AlertDialog? {
            if (activity?.isFinishing == false && activity?.isDestroyed == false) {
                return DialogPresenter.showInfoDialog(this)
            }
            return null
        }

        /**
         * Standard 31-multiplier combination over the same eight properties that equals compares,
         * in the same order, so equal instances hash alike. A null activity contributes 0 through
         * Kotlin's nullable hashCode extension, and iconId contributes its own int value.
         */
        override fun hashCode(): Int {
            var result = activity.hashCode()
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (message?.hashCode() ?: 0)
            result = 31 * result + iconId.hashCode()
            result = 31 * result + (customView?.hashCode() ?: 0)
            result = 31 * result + (alertDialog?.hashCode() ?: 0)
            result = 31 * result + (onShowListener?.hashCode() ?: 0)
            result = 31 * result + (onDismissListener?.hashCode() ?: 0)
            return result
        }

        /**
         * Each property is printed through toString, so a null property shows as the text null;
         * the output starts with the label Generic( rather than the class name.
         */
        override fun toString(): String {
            return "Generic(" +
                    "activity=" +
                    activity.toString() +
                    ", title=" +
                    title.toString() +
                    ", message=" +
                    message.toString() +
                    ", iconId=" +
                    iconId.toString() +
                    ", customView=" +
                    customView.toString() +
                    ", alertDialog=" +
                    alertDialog.toString() +
                    ", onShowListener=" +
                    onShowListener.toString() +
                    ", onDismissListener=" +
                    onDismissListener.toString() +
                    ")"
        }

        /**
         * Compares property by property with ==, so listener properties match only when their own
         * equals says so.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GenericDialog) return false

            if (this.activity != other.activity) return false
            if (this.title != other.title) return false
            if (this.message != other.message) return false
            if (this.iconId != other.iconId) return false
            if (this.customView != other.customView) return false
            if (this.alertDialog != other.alertDialog) return false
            if (this.onShowListener != other.onShowListener) return false
            if (this.onDismissListener != other.onDismissListener) return false
            return true
        }
    }


    /**
     * The form the notes screen calls: one click listener for both buttons (told apart by which
     * button it gets), and the mask of the arguments left at their defaults (bit 9: customView).
     */
    @JvmStatic
    fun buildDialog(type: Int, activity: Activity?, setupHeader: Boolean, title: String?, message: String?, posTextId: Int,
                    negTextId: Int, iconId: Int, errorText: String?, customView: View?, buttons: DialogInterface.OnClickListener?,
                    onDismissListener: ActionClickHandler?, onCancelListener: ((View) -> Unit)?, defaults: Int): GenericDialog {
        // Adapts the Java click listener to a Kotlin function; a null listener gives a null
        // function, and then no option listener is passed on at all.
        val click: ((DialogInterface, Int) -> Unit)? = buttons?.let { b -> { d: DialogInterface, which: Int -> b.onClick(d, which) } }
        // Bit 9 of the mask means the caller left customView at its default, so the title/message
        // layout is inflated here. For example, defaults = 0x200 inflates a new view, while
        // defaults = 0 uses the given customView even when it is null. The same function fills
        // both the positive and the negative slot, so it has to tell the buttons apart by its
        // which argument.
        return buildDialog(type, activity, setupHeader, title, message, posTextId, negTextId, iconId, errorText,
            if (defaults and (1 shl 9) != 0) inflateAlertDialog(activity, R.layout.ll_alert_dialog_title_message) else customView,
            click?.let { DialogOptionListener(it, it, 0) }, onDismissListener, onCancelListener)
    }

    /**
     * Configures one dialog view by type number: 1, 2, 6, 8 and 9 share the title, message, button
     * and icon setup and then add their own tweaks, 5 sets up a check box or radio group, 7 a
     * progress view, 3 a two-button and 4 a one-button view. The default customView is inflated on
     * each call from the activity argument, so a null activity gives a null view. With a null view
     * nothing is configured and the holder carries a null view. Any other type number leaves the
     * view as inflated.
     */
    @JvmStatic
    fun buildDialog(
        type: Int,
        activity: Activity? = null,
        setupHeader: Boolean = false,
        title: String? = null,
        message: String? = null,
        posTextId: Int = 0,
        negTextId: Int = 0,
        iconId: Int = 0,
        errorText: String? = null,
        customView: View? = inflateAlertDialog(activity, R.layout.ll_alert_dialog_title_message),
        onShowListener: ((AlertDialog) -> Unit)? = null,
        onDismissListener: ActionClickHandler? = null,
        onCancelListener: ((View) -> Unit)? = null
    ): GenericDialog {
        val view: View? = customView

        // Every configuration step below needs the view, so a null view skips straight to building
        // the holder.
        if (view != null) {
            // Types 1, 2, 6, 8 and 9 share the title, message, button and icon setup.
            if (type == 1 ||
                type == 6 ||
                type == 2 ||
                type == 8 ||
                type == 9
            ) {
                // The bottom bar must exist with margin layout params; the non-null cast throws
                // otherwise. Its top margin becomes 8dp.
                val forceManagerLayout: LinearLayout? = view.findViewById(R.id.ll_alertDialog_bottom_bar)
                val forceManagerParams = forceManagerLayout?.layoutParams as ViewGroup.MarginLayoutParams

                forceManagerParams.topMargin = ResourceText.dpToPx(activity, 8f)
                view.layoutParams = forceManagerParams

                // 16dp stands in for a missing title or a missing message in the margins set
                // below.
                val usualMargin = ResourceText.dpToPx((view.context), 16f)

                // titleSet is Unit only when the title is non-null and the title view exists; it
                // is null otherwise, and the check below then adds the message's top margin.
                val titleSet = title?.let {
                    view.findViewById<TextView>(R.id.ll_alertDialog_title)?.visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.ll_alertDialog_title)?.text = title
                    view.findViewById<TextView>(R.id.ll_alertDialog_title)?.isSingleLine = false
                    view.findViewById<TextView>(R.id.ll_alertDialog_title)?.let { titleView ->
                        val typeface: Typeface? = try {
                            ResourcesCompat.getFont(titleView.context, R.font.source_sans_pro_bold)
                        } catch (e: Resources.NotFoundException) {
                            Logger.error(e, "setFontBold")
                            null
                        }
                        if (typeface != null) {
                            titleView.setTypeface(typeface, Typeface.BOLD)
                        }
                        titleView.textSize = 16f
                    }
                }
                // Without a title, the message view gets a 16dp top margin, and the same params
                // object is also assigned to the root view.
                if (titleSet == null) {
                    val forceManagerLayout = view.findViewById<TextView>(R.id.ll_alertDialog_message)
                    val forceManagerParams = forceManagerLayout?.layoutParams as ViewGroup.MarginLayoutParams?
                    forceManagerParams?.let {
                        it.topMargin = usualMargin
                        view.layoutParams = it
                    }
                }

                // Like titleSet, messageSet is null when the message is null or the message view
                // is missing. A blank message makes the view visible but leaves its text as
                // inflated. Newlines become <br> because HTML parsing would fold them into spaces;
                // for example, "A\nB" is rendered on two lines.
                val messageSet = message?.let {
                    view.findViewById<TextView>(R.id.ll_alertDialog_message)?.visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.ll_alertDialog_message)?.let { messageView ->
                        if (!message.isBlank()) {
                            messageView.text = Html.fromHtml(
                                message.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY
                            )
                        }
                    }
                }
                // Without a message, the title gets a 16dp bottom margin instead.
                if (messageSet == null) {
                    val forceManagerLayout = view.findViewById<TextView>(R.id.ll_alertDialog_title)
                    val forceManagerParams = forceManagerLayout?.layoutParams as ViewGroup.MarginLayoutParams?
                    forceManagerParams?.let {
                        it.bottomMargin = usualMargin
                        view.layoutParams = it
                    }
                }

                // Resource id 0 means no accept button: the button, the bar between the buttons
                // and the header accept view are hidden. The middle bar goes whenever either
                // button goes.
                if (posTextId == 0) {
                    view.findViewById<Button>(R.id.ll_alertDialog_accept)?.visibility = View.GONE
                    view.findViewById<View>(R.id.ll_alertDialog_middleBar)?.visibility = View.GONE
                    view.findViewById<View>(R.id.ll_alertDialog_header_accept)?.visibility = View.GONE
                } else {
                    val posText = view.context.getString(posTextId)
                    view.findViewById<Button>(R.id.ll_alertDialog_accept)?.text = posText
                    view.findViewById<Button>(R.id.ll_alertDialog_accept)?.let {
                        setDimmable(it, true)
                    }
                }

                // The same rule for the cancel button when negTextId is 0.
                if (negTextId == 0) {
                    view.findViewById<Button>(R.id.ll_alertDialog_cancel)?.visibility = View.GONE
                    view.findViewById<View>(R.id.ll_alertDialog_middleBar)?.visibility = View.GONE
                    view.findViewById<View>(R.id.ll_alertDialog_header_cancel)?.visibility = View.GONE
                } else {
                    val negText = view.context.getString(negTextId)
                    view.findViewById<Button>(R.id.ll_alertDialog_cancel)?.text = negText
                    view.findViewById<Button>(R.id.ll_alertDialog_cancel)?.let {
                        setDefaultStyle(it)
                    }
                }

                // The title row is shown when there is an icon or a title, and hidden only when
                // both are missing.
                if (iconId != 0) {
                    view.findViewById<ImageView>(R.id.ll_alertDialog_icon)?.setImageResource(iconId)
                    view.findViewById<ImageView>(R.id.ll_alertDialog_icon)?.visibility = View.VISIBLE
                    view.findViewById<LinearLayout>(R.id.ll_alertDialog_title_layout)?.visibility = View.VISIBLE
                } else if (title == null) {
                    view.findViewById<LinearLayout>(R.id.ll_alertDialog_title_layout)?.visibility = View.GONE
                } else {
                    view.findViewById<LinearLayout>(R.id.ll_alertDialog_title_layout)?.visibility = View.VISIBLE
                }

                // Type 6 shows the email field, and the accept button starts disabled and greyed;
                // nothing in this file enables it again.
                if (type == 6) {
                    view.findViewById<EditText>(R.id.ll_alertDialog_email)?.visibility = View.VISIBLE

                    view.findViewById<Button>(R.id.ll_alertDialog_accept)?.isEnabled = false
                    view.findViewById<Button>(R.id.ll_alertDialog_accept)
                        ?.setTextColor(view.context.getColor(R.color.bg_grey_button_disabled))
                    view.findViewById<Button>(R.id.ll_alertDialog_accept)?.let {
                        setDimmable(it, true)
                    }
                    view.findViewById<Button>(R.id.ll_alertDialog_cancel)?.let {
                        setDefaultStyle(it)
                    }
                }

                // Type 2 marks the accept button in red and keeps it enabled.
                if (type == 2) {
                    view.findViewById<Button>(R.id.ll_alertDialog_accept)?.isEnabled = true
                    view.findViewById<Button>(R.id.ll_alertDialog_accept)
                        ?.setTextColor(view.context.getColor(R.color.red))
                    view.findViewById<Button>(R.id.ll_alertDialog_accept)?.let {
                        setDimmable(it, true)
                    }
                    view.findViewById<Button>(R.id.ll_alertDialog_cancel)?.let {
                        setDefaultStyle(it)
                    }
                }

                // Type 8 marks the cancel button text in red instead.
                if (type == 8) {
                    view.findViewById<Button>(R.id.ll_alertDialog_accept)?.isEnabled = true
                    view.findViewById<Button>(R.id.ll_alertDialog_cancel)
                        ?.setTextColor(view.context.getColor(R.color.red))
                    view.findViewById<Button>(R.id.ll_alertDialog_accept)?.let {
                        setDimmable(it, true)
                    }
                    view.findViewById<Button>(R.id.ll_alertDialog_cancel)?.let {
                        setDefaultStyle(it)
                    }
                }

                // The error row appears only for type 9 and only when errorText is non-null;
                // otherwise it stays as inflated.
                if (type == 9 && errorText != null) {
                    view.findViewById<TextView>(R.id.ll_alertDialog_error)?.visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.ll_alertDialog_error)?.text = errorText
                }
            }

            // Type 5 lies outside the shared setup, so title, message and icon stay as inflated.
            // Button texts are replaced only for non-zero ids, and the accept button starts
            // disabled and grey.
            if (type == 5) {
                if (posTextId != 0) {
                    view.findViewById<Button>(R.id.ll_alertDialog_accept)?.setText(posTextId)
                }

                if (negTextId != 0) {
                    view.findViewById<Button>(R.id.ll_alertDialog_cancel)?.setText(negTextId)
                }

                view.findViewById<Button>(R.id.ll_alertDialog_accept)?.isEnabled = false
                view.findViewById<Button>(R.id.ll_alertDialog_accept)
                    ?.setTextColor(view.context.getColor(R.color.bg_grey_button_disabled))
                view.findViewById<Button>(R.id.ll_alertDialog_accept)?.let {
                    setDimmable(it, true)
                }
                view.findViewById<Button>(R.id.ll_alertDialog_cancel)?.let {
                    setDefaultStyle(it)
                }

                // setupHeader picks the radio group over the check box; the check box label is
                // hidden in both cases.
                if (setupHeader) {
                    view.findViewById<CheckBox>(R.id.checkBox)?.visibility = View.GONE
                    view.findViewById<TextView>(R.id.checkBoxText)?.visibility = View.GONE
                    view.findViewById<RadioGroup>(R.id.radioGroupHipaa)?.visibility = View.VISIBLE
                } else {
                    view.findViewById<CheckBox>(R.id.checkBox)?.visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.checkBoxText)?.visibility = View.GONE
                    view.findViewById<RadioGroup>(R.id.radioGroupHipaa)?.visibility = View.GONE
                }
            }

            // Type 7 hides both standard buttons and their separators, and resets the determinate
            // bar to 0.
            if (type == 7) {
                view.findViewById<Button>(R.id.ll_alertDialog_cancel)?.visibility = View.GONE
                view.findViewById<View>(R.id.ll_alertDialog_middleBar)?.visibility = View.GONE
                view.findViewById<View>(R.id.ll_alertDialog_header_cancel)?.visibility = View.GONE
                view.findViewById<Button>(R.id.ll_alertDialog_accept)?.visibility = View.GONE

                view.findViewById<ProgressBar>(R.id.ll_alertDialog_determ_progress_bar)?.setProgress(0)

                // Both progress message views are written; a view absent from the inflated layout
                // is simply skipped by the safe calls. A null message hides both.
                if (message == null) {
                    view.findViewById<TextView>(R.id.ll_alertDialog_progress_message)?.visibility = View.GONE
                    view.findViewById<TextView>(R.id.ll_alertDialog_determ_progress_message)?.visibility = View.GONE
                } else {
                    view.findViewById<TextView>(R.id.ll_alertDialog_progress_message)?.text = message
                    view.findViewById<TextView>(R.id.ll_alertDialog_progress_message)?.visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.ll_alertDialog_progress_message)?.let {
                        setDimmable(it, true)
                    }

                    view.findViewById<TextView>(R.id.ll_alertDialog_determ_progress_message)?.text = message
                    view.findViewById<TextView>(R.id.ll_alertDialog_determ_progress_message)?.visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.ll_alertDialog_determ_progress_message)?.let {
                        setDimmable(it, true)
                    }
                }

                // Only the determinate cancel button is wired here; a null onCancelListener clears
                // its click listener instead of setting one. An id of 0 hides the button.
                if (negTextId != 0) {
                    view.findViewById<Button>(R.id.ll_alertDialog_determ_cancel)
                        ?.text = view.context.getText(negTextId)

                    view.findViewById<Button>(R.id.ll_alertDialog_determ_cancel)?.visibility = View.VISIBLE
                    view.findViewById<Button>(R.id.ll_alertDialog_determ_cancel)
                        ?.setOnClickListener(onCancelListener?.let { View.OnClickListener(it) })
                } else {
                    view.findViewById<Button>(R.id.ll_alertDialog_determ_cancel)?.visibility = View.GONE
                }
            }

            // Type 3 sets both button texts unconditionally, so both ids must be valid string
            // resources: setText with 0 throws Resources.NotFoundException.
            if (type == 3) {
                view.findViewById<Button>(R.id.ll_alertDialog_accept)?.isEnabled = true
                view.findViewById<Button>(R.id.ll_alertDialog_cancel)?.isEnabled = true
                view.findViewById<Button>(R.id.ll_alertDialog_accept)?.let {
                    setDimmable(it, true)
                }
                view.findViewById<Button>(R.id.ll_alertDialog_cancel)?.let {
                    setDefaultStyle(it)
                }

                view.findViewById<Button>(R.id.ll_alertDialog_accept)?.setText(posTextId)
                view.findViewById<Button>(R.id.ll_alertDialog_cancel)?.setText(negTextId)
            }

            // Type 4 keeps only the accept button, whose id must be a valid resource for the same
            // reason, and hides cancel and its separators.
            if (type == 4) {
                view.findViewById<Button>(R.id.ll_alertDialog_accept)?.isEnabled = true
                view.findViewById<Button>(R.id.ll_alertDialog_accept)?.let {
                    setDimmable(it, true)
                }

                view.findViewById<Button>(R.id.ll_alertDialog_accept)?.setText(posTextId)

                view.findViewById<Button>(R.id.ll_alertDialog_cancel)?.visibility = View.GONE
                view.findViewById<View>(R.id.ll_alertDialog_middleBar)?.visibility = View.GONE
                view.findViewById<View>(R.id.ll_alertDialog_header_cancel)?.visibility = View.GONE
            }
        }

        // errorText, setupHeader and onCancelListener are used only while configuring the view;
        // the holder stores the rest.
        return GenericDialog(activity, title, message, iconId, view, onShowListener, onDismissListener)
    }

    /** A dimmable view shows half-transparent while it is pressed. */
    private fun setDimmable(view: View, dimmable: Boolean) {
        if (!dimmable) return
        // Alpha drops to 0.5 on press and returns to 1 on release or cancel. Returning false
        // leaves the event unconsumed, so the click still fires.
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                android.view.MotionEvent.ACTION_DOWN -> v.alpha = 0.5f
                android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL -> v.alpha = 1f
            }
            false
        }
    }

    /** The plain (not bold) look of the secondary button, dimmed while pressed. */
    private fun setDefaultStyle(button: Button) {
        // Keeps the current typeface family and only clears its style to normal before adding the
        // press dimming.
        button.setTypeface(button.typeface, Typeface.NORMAL)
        setDimmable(button, true)
    }

    /**
     * Inflates the generic dialog layout with the given layout in its view stub.
     * Returns null when no layout is given.
     */
    @JvmStatic
    fun inflateAlertDialog(
        activity: Activity?,
        layoutId: Int
    ): View? {
        // A null activity gives a null inflater and therefore a null result. Inflating with a null
        // parent drops the root's XML layout params.
        val inflater = activity?.layoutInflater
        val dialogView: View? = inflater?.inflate(R.layout.ll_alert_dialog, null)
        val subView = dialogView?.findViewById<ViewStub>(R.id.ll_alertDialog_viewStub)

        // The outer layout is inflated even for layout id 0, but it is returned only after its
        // stub has been replaced by the given layout. Each call inflates a fresh outer view, so
        // the stub is never inflated twice.
        return if (layoutId != 0) {
            subView?.layoutResource = layoutId
            subView?.inflate()
            dialogView
        } else null
    }

    /**
     * Dialog with a Next button and, when a negative action is given, a Cancel button.
     */
    @JvmStatic
    fun createCancelableDialog(
        activity: Activity?,
        title: String?,
        message: String?,
        hasIcon: Boolean,
        positiveBtnData: ((DialogInterface, Int) -> Unit)?,
        negativeBtnData: ((DialogInterface, Int) -> Unit)?,
    ): GenericDialog {
        // Without a negative action the id stays 0, which makes buildDialog hide the cancel
        // button.
        val negTextId = if (negativeBtnData == null) 0 else R.string.cancel

        val dialog: GenericDialog
        /* Dialogs with icon. */
        dialog = if (hasIcon) {
            buildDialog(
                1, activity,
                title = title, message = message,
                posTextId = R.string.next, negTextId = negTextId,
                iconId = R.drawable.ic_stat_notify_unavailable_grey_red,
                onShowListener = DialogOptionListener(
                    positiveBtnData, negativeBtnData, 1
                )
            )
        } else {
            buildDialog(
                1, activity,
                title = title, message = message,
                posTextId = R.string.next, negTextId = negTextId,
                onShowListener = DialogClickListener(1, positiveBtnData, negativeBtnData)
            )
        }

        return dialog
    }

    /** Same as above, without a negative button action. */
    @JvmStatic
    fun createCancelableDialog(
        activity: Activity?,
        title: String?,
        message: String?,
        hasIcon: Boolean,
        positiveBtnData: ((DialogInterface, Int) -> Unit)?,
    ): GenericDialog {
        // Passing null as the negative action leaves the dialog without a cancel button.
        return createCancelableDialog(activity, title, message, hasIcon, positiveBtnData, null)
    }

    @JvmStatic
    fun createQuestionDialogFromContents(
        activity: ActivityContext?,
        scope: CoroutineScope,
        dialogContents: DialogContents,
        penRnId: String?,
        serial: String?,
        onDismiss: () -> Unit
    ): GenericDialog {
        Logger.debug("dialog contents: $dialogContents")
        // The view is inflated here rather than inside buildDialog, so the binder below can hold
        // its message view.
        val dialogView: View? = inflateAlertDialog(activity, R.layout.ll_alert_dialog_title_message)
        val dialogError: TextView? = dialogView?.findViewById(R.id.ll_alertDialog_message)

        val dialogSb = StringBuilder()

        // The message at index 1 is bolded and set off by two breaks before it and one after; the
        // other messages are joined directly. For example, texts A, B, C give "A<br/><br/><b> B
        // </b><br/>C".
        for ((i, msgId) in dialogContents.messageIds.withIndex()) {
            if (i == 1) dialogSb.append("<br/><br/><b> " + ResourceText.resolve(activity, msgId) + " </b><br/>")
            else dialogSb.append(ResourceText.resolve(activity, msgId))
        }

        var dialogText = dialogSb.toString()
        // Placeholders are filled only when penRnId is given, with penRnId as the first argument
        // and serial as the second.
        if (penRnId != null) {
            // Fill the message placeholders with the given arguments
            dialogText = String.format(dialogText, penRnId, serial)
        }

        // These three texts are handed to the binder; moreLabelId serves both as the negative
        // button label and as the image header text.
        val dialogDetails = ResourceText.resolve(activity, dialogContents.secondaryMessageId)
        val imageHeader = ResourceText.resolve(activity, dialogContents.moreLabelId)
        val imageCaption = ResourceText.resolve(activity, dialogContents.backLabelId)

        // Type 9 is used so that the error code fills the error row under the message, with the
        // caution icon.
        val dialog = buildDialog(
            9, activity,
            title = activity?.getString(dialogContents.titleId),
            message = dialogText,
            posTextId = dialogContents.okLabelId,
            negTextId = dialogContents.moreLabelId,
            iconId = R.drawable.ic_modal_caution,
            errorText = dialogContents.errorCode,
            customView = dialogView,
            onShowListener = DialogButtonBinder(
                scope,
                activity,
                onDismiss,
                imageHeader,
                dialogError,
                dialogDetails,
                imageCaption,
                MessageRef(dialogText)
            ),

            onDismissListener = null,
        )
        return dialog
    }

    /**
     * The string form is simply an OK dialog under another name.
     */
    @JvmStatic
    fun createMessageDialog(
        activity: Activity?,
        title: String?,
        message: String?,
        iconId: Int,
        posBtnListener: ((DialogInterface, Int) -> Unit)?,
    ): GenericDialog {
        return createOkDialog(activity, title, message, iconId, posBtnListener)
    }

    @JvmStatic
    fun createMessageDialog(
        activity: Activity?,
        titleId: Int,
        messageId: Int,
        iconId: Int,
        posBtnListener: ((DialogInterface, Int) -> Unit)?
    ): GenericDialog {
        // The resolved pair supplies the title first and the message second.
        val titles = ResourceText.resolveRange(titleId, messageId, activity)
        return createMessageDialog(activity, titles.first, titles.second, iconId, posBtnListener)
    }

    /** Same as [createDialogFromResources]; the name the scan screen uses. */
    @JvmStatic
    fun create(activity: Activity?, titleId: Int, messageId: Int, iconId: Int,
               posBtnListener: ((DialogInterface, Int) -> Any?)?): GenericDialog =
        createDialogFromResources(activity, titleId, messageId, iconId, posBtnListener)

    /** Info dialog with an icon; same as [createDialogFromResources]. */
    @JvmStatic
    fun createInfoDialog(activity: Activity?, titleId: Int, messageId: Int, iconId: Int,
                         posBtnListener: ((DialogInterface, Int) -> Any?)?): GenericDialog =
        createDialogFromResources(activity, titleId, messageId, iconId, posBtnListener)

    /** The name many callers use for the resource-id form of [createMessageDialog]. */
    @JvmStatic
    fun createDialogFromResources(
        activity: Activity?,
        titleId: Int,
        messageId: Int,
        iconId: Int,
        posBtnListener: ((DialogInterface, Int) -> Any?)?
    ): GenericDialog = createMessageDialog(activity, titleId, messageId, iconId, unitListener(posBtnListener))

    /** OK/Cancel dialog whose title and message are given as text, with the error detail row. */
    @JvmStatic
    fun createConfirmDialog(
        activity: Activity?,
        title: String?,
        message: String?,
        detail: String?,
        posTextId: Int,
        negTextId: Int,
        posBtnListener: ((DialogInterface, Int) -> Any?)?,
        negBtnListener: ((DialogInterface, Int) -> Any?)?
    ): GenericDialog {
        return buildDialog(
            9, activity,
            title = title, message = message,
            posTextId = posTextId, negTextId = negTextId,
            errorText = detail,
            onShowListener = DialogOptionListener(unitListener(posBtnListener), unitListener(negBtnListener), 0)
        )
    }

    /* Other names callers use for the builders above. */

    @JvmStatic
    fun message(activity: Activity?, titleId: Int, messageId: Int, iconId: Int, posBtnListener: ((DialogInterface, Int) -> Any?)?): GenericDialog =
        createDialogFromResources(activity, titleId, messageId, iconId, posBtnListener)

    /**
     * A context that is not an Activity becomes a null activity. The default view is then null,
     * nothing is configured, and show() returns null.
     */
    @JvmStatic
    fun create(context: android.content.Context?, titleId: Int, messageId: Int, iconId: Int, posBtnListener: ((DialogInterface, Int) -> Any?)?): GenericDialog =
        createDialogFromResources(context as? Activity, titleId, messageId, iconId, posBtnListener)

    /**
     * Icon id 0 leaves the icon hidden.
     */
    @JvmStatic
    fun createTitledMessageDialog(activity: Activity?, titleId: Int, messageId: Int, posBtnListener: ((DialogInterface, Int) -> Any?)?): GenericDialog =
        createDialogFromResources(activity, titleId, messageId, 0, posBtnListener)

    /**
     * Both actions are wrapped so that their results are dropped before they reach the yes/no
     * builder.
     */
    @JvmStatic
    fun confirm(activity: Activity?, titleId: Int, messageId: Int, iconId: Int, yesListener: ((DialogInterface, Int) -> Any?)?, cancelListener: ((DialogInterface, Int) -> Any?)?): GenericDialog =
        createYesNoDialogFromResources(activity, titleId, messageId, iconId, unitListener(yesListener), unitListener(cancelListener))

    /**
     * No negative action, so the dialog has no cancel button.
     */
    @JvmStatic
    fun createOptionDialog(activity: Activity?, title: String?, message: String?, hasIcon: Boolean, positiveBtnData: ((DialogInterface, Int) -> Any?)?): GenericDialog =
        createCancelableDialog(activity, title, message, hasIcon, unitListener(positiveBtnData), null)

    @JvmStatic
    fun showProgress(activity: Activity?, determinate: Boolean, dialogBody: Int, cancelButtonTitle: Int, cancelListener: ((View) -> Unit)?): GenericDialog =
        createProgressDialog(activity, determinate, dialogBody, cancelButtonTitle, cancelListener)

    /** The last argument is a compiler defaults mask in the callers' code; it is not used. */
    @JvmStatic
    fun progress(activity: Activity?, dialogBody: Int, defaultsMask: Int): GenericDialog =
        createProgressDialogWithDefaults(activity, dialogBody)

    /**
     * The mask is not used; only the body id is passed on.
     */
    @JvmStatic
    fun createProgressDialogWithDefaults(activity: Activity?, dialogBody: Int, defaultsMask: Int): GenericDialog =
        createProgressDialogWithDefaults(activity, dialogBody)

    /** The reset-password flow's name for [createProgressDialogWithDefaults]; the mask is not used. */
    @JvmStatic
    fun createProgressDialog(activity: Activity?, dialogBody: Int, defaultsMask: Int): GenericDialog =
        createProgressDialogWithDefaults(activity, dialogBody)

    /** A dialog-button action whose result is dropped, as the button bindings expect. */
    private fun unitListener(listener: ((DialogInterface, Int) -> Any?)?): ((DialogInterface, Int) -> Unit)? =
        listener?.let { action -> { dialog: DialogInterface, which: Int -> action(dialog, which); Unit } }

    /**
     * Info dialog without an icon, with texts resolved from the two ids.
     */
    @JvmStatic
    fun createInfoDialog(
        activity: Activity?,
        titleId: Int,
        messageId: Int,
        posBtnListener: ((DialogInterface, Int) -> Unit)?
    ): GenericDialog {
        val titles = ResourceText.resolveRange(titleId, messageId, activity)
         return createMessageDialog(
            activity,
            title = titles.first,
            message = titles.second,
            0,
            posBtnListener = posBtnListener
        )
    }

    /**
     * Passes 0 as the title id; the message id alone supplies the text.
     */
    @JvmStatic
    fun createMessageDialogFromId(
        activity: Activity?,
        messageId: Int,
        posBtnListener: ((DialogInterface, Int) -> Unit)?
    ): GenericDialog {
        return createInfoDialog(activity, 0, messageId, posBtnListener)
    }

    /**
     * Negative id 0 hides the cancel button, so only the button named by posBtnId remains.
     */
    @JvmStatic
    fun createSimpleDialog(
        activity: Activity?,
        title: String?,
        message: String?,
        posBtnId: Int,
        iconId: Int,
        posBtnListener: ((DialogInterface, Int) -> Unit)?
    ): GenericDialog {
        return buildDialog(
            1, activity,
            title = title, message = message, posTextId = posBtnId,
            negTextId = 0, iconId = iconId, onShowListener = DialogClickListener(0, posBtnListener, null)
        )
    }

    /**
     * Single OK button; the listener is wrapped in an OkClickListener.
     */
    @JvmStatic
    fun createOkDialog(
        activity: Activity?,
        title: String?,
        message: String?,
        iconId: Int,
        posBtnListener: ((DialogInterface, Int) -> Unit)?
    ): GenericDialog {
        return buildDialog(
            1, activity,
            title = title, message = message,
            posTextId = R.string.ok, iconId = iconId, onShowListener = OkClickListener(2, posBtnListener)
        )
    }

    /**
     * With every default, this gives an OK dialog without title, message, icon or action.
     */
    @JvmStatic
    fun createOkDialogWithDefaults(
        activity: Activity?,
        title: String? = null,
        message: String? = null,
        posBtnListener: ((DialogInterface, Int) -> Unit)? = null
    ): GenericDialog {
        return createOkDialog(
            activity,
            title = title,
            message = message,
            0,
            posBtnListener = posBtnListener
        )
    }

    /**
     * Same as an OK dialog, but always with the grey-red icon and a TextClickListener.
     */
    @JvmStatic
    fun createOkDialogWithIcon(
        activity: Activity?,
        title: String?,
        message: String?,
        posBtnListener: ((DialogInterface, Int) -> Unit)?
    ): GenericDialog {
        return buildDialog(
            1, activity,
            title = title, message = message,
            posTextId = R.string.ok,
            iconId = R.drawable.ic_stat_notify_unavailable_grey_red, onShowListener = TextClickListener(2, posBtnListener)
        )
    }

    /**
     * General two-button form; the positive and negative actions go, in that order, to the option
     * listener.
     */
    @JvmStatic
    fun createTwoButtonDialog(
        activity: Activity?,
        titleId: Int,
        messageId: Int,
        iconId: Int,
        posBtnId: Int,
        negBtnId: Int,
        posBtnListener: ((DialogInterface, Int) -> Unit)?,
        negBtnListener: ((DialogInterface, Int) -> Unit)?
    ): GenericDialog {
        val textPair = ResourceText.resolveRange(titleId, messageId, activity)
        return buildDialog(
            1, activity,
            title = textPair.first,
            message = textPair.second,
            posTextId = posBtnId,
            negTextId = negBtnId,
            iconId = iconId,
            onShowListener = DialogOptionListener(
                posBtnListener,
                negBtnListener,
                0
            )
        )
    }

    /** The form with the defaults mask of the call site; [mask] only marks which defaults apply. */
    @JvmStatic
    fun createTwoButtonDialogWithDefaults(
        activity: AccountActivity?, messageId: Int, posBtnListener: ((DialogInterface, Int) -> Unit)?,
        negBtnListener: ((DialogInterface, Int) -> Unit)?, @Suppress("UNUSED_PARAMETER") mask: Int
    ): GenericDialog = createTwoButtonDialogWithDefaults(activity, messageId, posBtnListener, negBtnListener)

    /**
     * Fixed OK and Cancel labels, no title id and no icon.
     */
    @JvmStatic
    fun createTwoButtonDialogWithDefaults(
        activity: AccountActivity?,
        messageId: Int = 0,
        posBtnListener: ((DialogInterface, Int) -> Unit)? = null,
        negBtnListener: ((DialogInterface, Int) -> Unit)? = null
    ): GenericDialog {
        return createTwoButtonDialog(
            activity,
            0,
            messageId,
            0,
            R.string.ok,
            R.string.cancel,
            posBtnListener,
            negBtnListener
        )
    }

    /**
     * determinate picks between the progress layout and the indeterminate one. Type 7 hides the
     * standard buttons, so posTextId has no effect here, and cancelButtonTitle 0 hides the
     * progress cancel button.
     */
    @JvmStatic
    fun createProgressDialog(
        activity: Activity?,
        determinate: Boolean,
        dialogBody: Int,
        cancelButtonTitle: Int,
        cancelListener: ((View) -> Unit)?
    ): GenericDialog {

        val message = ResourceText.resolve(activity, dialogBody)
        return buildDialog(
            7, activity,
            message = message, posTextId = 0,
            iconId = 0,
            negTextId = cancelButtonTitle,
            customView = if (determinate) inflateAlertDialog(activity, R.layout.ll_alert_dialog_progress)
                    else inflateAlertDialog(activity, R.layout.ll_alert_dialog_progress_ind),
            onCancelListener = cancelListener,
        )
    }

    /**
     * Indeterminate progress with no cancel button and no cancel action.
     */
    @JvmStatic
    fun createProgressDialogWithDefaults(
        activity: Activity?,
        dialogBody: Int = 0
    ): GenericDialog {
        return (createProgressDialog(
            activity,
            false,
            dialogBody,
            0,
            null
        ))
    }

    /**
     * Yes/No dialog with the change-user message; the No button gets
     * DialogPresenter.defaultCancel.
     */
    @JvmStatic
    fun createChangeUserDialog(
        activity: AccountActivity?,
        clickListener: ((DialogInterface, Int) -> Unit)?
    ): GenericDialog {
        return createYesNoDialogFromResources(
            activity,
            0,
            messageId = R.string.changeUserMessage,
            0,
            yesListener = clickListener,
            cancelListener = DialogPresenter.defaultCancel
        )
    }

    /**
     * Resolves the title and message ids, then builds the Yes/No dialog from the texts.
     */
    @JvmStatic
    fun createYesNoDialogFromResources(
        activity: Activity?,
        titleId: Int,
        messageId: Int,
        iconId: Int,
        yesListener: ((DialogInterface, Int) -> Unit)?,
        cancelListener: ((DialogInterface, Int) -> Unit)?
    ): GenericDialog {
        val textPair = ResourceText.resolveRange(titleId, messageId, activity)
        return createYesNoDialog(
            activity,
            textPair.first,
            textPair.second,
            iconId,
            yesListener,
            cancelListener
        )
    }

    /**
     * Yes and No labels; both actions go to a YesNoClickListener.
     */
    @JvmStatic
    fun createYesNoDialog(
        activity: Activity?,
        title: String?,
        message: String?,
        iconId: Int,
        yesListener: ((DialogInterface, Int) -> Unit)?,
        cancelListener: ((DialogInterface, Int) -> Unit)?
    ): GenericDialog {
        return buildDialog(
            1, activity,
            title = title, message = message,
            posTextId = R.string.yes, negTextId = R.string.no,
            iconId = iconId, onShowListener = YesNoClickListener(0, yesListener, cancelListener)
        )
    }

    /**
     * Type 6 shows the email field with the accept button disabled, and no title is passed.
     */
    @JvmStatic
    fun createPasswordResetDialog(
        activity: AccountActivity,
        viewModel: ObservableValue<String>?,
        passwordValidator: PasswordValidator?,
        observable: Provider2<Boolean>?,
        lifecycleScope: LifecycleCoroutineScope?
    ): GenericDialog {
        // May be null when the service is unavailable; it is passed on to both listeners as is.
        val inputMethodManager: InputMethodManager? = ContextCompat.getSystemService(
            activity, InputMethodManager::class.java
        )

        val passwordResetView = inflateAlertDialog(activity, R.layout.ll_alert_dialog_title_message)
        val message = activity.getString(R.string.passwordResetMessage)

        // Both listeners are built only when the view was inflated; with a null view the dialog
        // gets neither.
        val showListener = passwordResetView?.let { view ->
            PasswordResetListener(
                view,
                viewModel,
                inputMethodManager,
                observable,
                activity,
                lifecycleScope,
                passwordValidator
            )
        }
        val dismissListener = passwordResetView?.let { view ->
            ActionClickHandler(0, inputMethodManager, view)
        }

        return buildDialog(
            6, activity,
            message = message ,
            posTextId = R.string.done, negTextId = R.string.cancel,
            customView = passwordResetView,
            onShowListener = showListener,
            onDismissListener = dismissListener
        )

    }

    /**
     * Dialog with a settings button and a cancel button.
     */
    @JvmStatic
    fun createSettingsDialog(
        activity: Activity?,
        title: String?,
        message: String?,
        clickListener: ((DialogInterface, Int) -> Unit)?
    ): GenericDialog {
        // DialogPresenter.defaultAction is passed as the second handler, next to the caller's
        // listener.
        val defaultAction = DialogPresenter.defaultAction
        return buildDialog(
            1, activity,
            title = title, message = message,
            posTextId = R.string.settingsMenuTitle,
            negTextId = R.string.cancel,
            iconId = R.drawable.ic_stat_notify_unavailable_grey_red,
            onShowListener = SwitchingFunctionWithArgs(
                1,
                clickListener,
                defaultAction
            )
        )
    }

    /**
     * Type 2 shows the accept button in red. clickListener takes the first slot of the option
     * listener, which other builders here fill with the positive action, and yesListener the
     * second.
     */
    @JvmStatic
    fun createConfirmDialogFromIds(
        activity: ActivityContext?,
        posTextId: Int,
        negTextId: Int,
        titleId: Int,
        messageId: Int,
        clickListener: ((DialogInterface, Int) -> Unit)?,
        yesListener: ((DialogInterface, Int) -> Unit)?
    ): GenericDialog {

        val dialog = buildDialog(
            2, activity,
            title = activity?.getString(titleId),
            message = activity?.getString(messageId),
            posTextId = posTextId, negTextId = negTextId,
            onShowListener = DialogOptionListener(clickListener, yesListener, 0)
        )

        return dialog
    }

    /**
     * Returns null unless raw error codes were given and DialogContents.create finds contents for
     * the mapped errors and penErrorCode. For example, a null raw list gives null mapped errors,
     * so the result is null even when contents exist.
     */
    @JvmStatic
    fun createPenErrorDialog(
        activity: ActivityContext?,
        scope: CoroutineScope,
        fullRawErrorCodes: List<Communication.Error>?,
        penErrorCode: String,
        penRnId: String?,
        serial: String?
    ): GenericDialog? {
        val penDoseErrors: PenDoseErrors? =
            if (fullRawErrorCodes != null) PenErrorMapper.map(fullRawErrorCodes) else null

        // Get the right icon, title, message, and callback
        val dialogContents = DialogContents.create(penDoseErrors, penErrorCode)

        // The question dialog is dismissed through DismissCallback(1).
        return if (dialogContents != null && penDoseErrors != null) {
            createQuestionDialogFromContents(
                activity,
                scope,
                dialogContents,
                penRnId,
                serial,
                DismissCallback(1)
            )
        } else null
    }

}
