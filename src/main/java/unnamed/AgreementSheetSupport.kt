/*
 * Building blocks for the agreement bottom sheet and its web sheet. Row models feed a RecyclerView
 * list through DiffUtil. Small callback classes, each bound in its constructor to a fragment or
 * view model, turn sheet events into view-model changes, navigation or dismissal.
 * ProgressDialogCallback is an AgreementCallback: it closes its dialog before accepting the
 * agreements or passing on the error.
 */
package unnamed

import android.app.ProgressDialog
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.DiffUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.torvodor.app.agreements.models.AgreementModel
import com.torvodor.app.ui.agreements.AgreementBottomSheetFragment
import com.torvodor.app.ui.agreements.webview.AgreementBottomSheetWebViewFragment

/** One row of the agreement sheet: title, condition text and what tapping the row does. */
open class AgreementItemModel(
    @JvmField val title: String,
    @JvmField val description: String,
    @JvmField val onClick: (View) -> Unit,
) : ViewModel()

/**
 * AgreementItem adds nothing to AgreementItemModel; it is the type that AgreementDiffCallback
 * compares.
 */
class AgreementItem(title: String, condition: String, onClick: (View) -> Unit) : AgreementItemModel(title, condition, onClick)

class AgreementDiffCallback : DiffUtil.ItemCallback<AgreementItem>() {
    /**
     * Rows count as the same item when their titles match, so two agreements with one title would
     * be treated by DiffUtil as one row.
     */
    override fun areItemsTheSame(oldItem: AgreementItem, newItem: AgreementItem) = oldItem.title == newItem.title

    /**
     * onClick is not compared, so a row whose handler changed but whose text did not is not
     * rebound.
     */
    override fun areContentsTheSame(oldItem: AgreementItem, newItem: AgreementItem) =
        oldItem.title == newItem.title && oldItem.description == newItem.description
}

/** A row of the agreement sheet was ticked ([accepted] true) or opened. */
typealias AgreementCallbacks = (Boolean, Int) -> Unit

/** Records the tick of each agreement row; the rows open their documents themselves. */
class AgreementsListener(private val view: View, private val fragment: AgreementBottomSheetFragment) : AgreementCallbacks {
    override fun invoke(accepted: Boolean, position: Int) {
        // Example: states [false, true] and invoke(true, 1) give [false, false]. Each accepted
        // call flips the stored tick; calls with accepted false, or with a position past the end,
        // only log.
        val states = fragment.viewModel.agreementStates
        if (accepted && position < states.size) states[position] = !states[position]
        Logger2.debug("Agreement row %d ticked=%s on %s", position, accepted, view)
    }
}

/** Opens an agreement's document in the web sheet. */
class AgreementClickHandler(
    @Suppress("UNUSED_PARAMETER") kind: Int,
    private val agreement: AgreementModel,
    private val viewModel: AgreementsViewModel,
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Navigation goes through the view model's navigationEvents rather than through the
        // fragment, and carries this agreement to the web sheet.
        viewModel.navigationEvents.post(NavigationCommand.Navigate(
            AgreementBottomSheetDirections.ActionAgreementBottomSheetToAgreementBottomSheetWebView(agreement)))
    }
}

/** Keeps an agreement sheet fully expanded. */
class SheetCallback(private val behavior: BottomSheetBehavior<*>) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // Dragging down to collapsed or half-expanded snaps back to expanded; other states, such
        // as hidden or dragging, pass through unchanged.
        if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
}

/** Continue on the agreement sheet: once the agreements are current, they are accepted. */
class ProgressDialogCallback(private val dialog: ProgressDialog?, private val fragment: AgreementBottomSheetFragment) : AgreementCallback {
    fun notifyDone() {
        // The dialog is dismissed first on both paths, so no progress dialog stays up behind the
        // accept or error handling.
        dialog?.dismiss()
        acceptAgreements(fragment)
    }

    /**
     * Replaces the default that forwards to onComplete; AgreementChecker calls onSuccess, which
     * lands here.
     */
    override fun onSuccess() = notifyDone()

    override fun onError(e: Throwable) {
        dialog?.dismiss()
        handleAgreementError(e, fragment)
    }
}

/** The agreement document could not be loaded into the sheet. */
class AgreementException(message: String, cause: Throwable? = null) : Exception(message, cause)

/** The web view sheet's actions: 0 closes the sheet when done. */
class WebViewFragmentAction(@Suppress("UNUSED_PARAMETER") kind: Int, private val fragment: AgreementBottomSheetWebViewFragment) : () -> Unit {
    override fun invoke() {
        // dismissAllowingStateLoss does not throw when the fragment's state has already been
        // saved.
        fragment.dismissAllowingStateLoss()
    }
}

/** Reject of an updated agreement, confirmed: the sheet's reject action runs. */
class AgreementAction(@Suppress("UNUSED_PARAMETER") kind: Int, private val viewModel: AgreementsViewModel) : Action<Unit> {
    override fun get() = viewModel.rejectAction.get()
}

/** OK on "accept the agreement to continue": the agreement is accepted. */
class DialogCallback(@Suppress("UNUSED_PARAMETER") kind: Int, private val viewModel: AgreementViewModel) : () -> Unit {
    override fun invoke() {
        // checkedLive is set to true before submitting, so the accept box shows the choice the
        // user confirmed.
        viewModel.checkedLive.setValue(true)
        viewModel.submitAgreement(true)
    }
}

/** A dialog button action in the form the error dialogs take. */
fun dialogAction(block: (android.content.DialogInterface?, Int) -> Unit): (android.content.DialogInterface?, Int) -> Unit? =
    { dialog, which -> block(dialog, which) }
