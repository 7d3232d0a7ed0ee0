/*
 * Shows a dialog that cannot be cancelled, built from a DialogBoxData given to the constructor:
 * texts, the colour of the secondary button and three optional button actions. onCreateView
 * inflates the binding and hands it the data. onViewCreated then replaces the bound texts with any
 * string resources that are not null, and wires each button to run its action and then dismiss.
 * dataBinding is only assigned in onCreateView, so onViewCreated depends on running after it.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.freestylelibre.app.br.R

class DialogBoxFragment(@JvmField val dialogBoxData: DialogBoxData) : BaseDialogFragment() {

	private lateinit var dataBinding: DialogBoxBinding

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		dataBinding = DataBindingUtil.inflate(
			inflater,
			R.layout.fragment_abbott_dialog,
			container,
			false
		)

		dataBinding.lifecycleOwner = viewLifecycleOwner
		dataBinding.dialogBoxData = dialogBoxData

		return dataBinding.root
	}

	override fun onViewCreated(
		view: View,
		savedInstanceState: Bundle?
	) {
		// Back presses and outside taps do nothing, so the dialog closes through its buttons or
		// closeDialog.
		isCancelable = false

		dialogBoxData.titleRes?.let {
			dataBinding.titleView.text = getString(it)
		}

		dialogBoxData.subtitleRes?.let {
			dataBinding.subtitleView.text = getString(it)
		}

		dialogBoxData.primaryButtonRes?.let {
			dataBinding.primaryButton.text = getString(it)
		}

		dialogBoxData.secondaryButtonRes?.let {
			dataBinding.secondaryButton.text = getString(it)
		}

		dialogBoxData.tertiaryButtonRes?.let {
			dataBinding.tertiaryButton.text = getString(it)
		}

		// The action runs before dismiss. A null action makes the button only close the dialog.
		dataBinding.secondaryButton.setOnClickListener {
			dialogBoxData.secondaryButtonAction?.invoke(); dismiss()
		}

		// Only the secondary button gets a custom text colour; the colour resource is resolved
		// against the view's context.
		dialogBoxData.buttonColorRes?.let {
			dataBinding.secondaryButton.setTextColor(
				ContextCompat.getColor(
					view.context,
					it
				)
			)
		}

		dataBinding.primaryButton.setOnClickListener {
			dialogBoxData.primaryButtonAction?.invoke(); dismiss()
		}

		dataBinding.tertiaryButton.setOnClickListener {
			dialogBoxData.tertiaryButtonAction?.invoke(); dismiss()
		}
	}

	/** The dialog's content under the name the cancel handler reads. */
	@JvmField
	val dialogConfig: DialogBoxData = dialogBoxData

	/** Closes the dialog; allowStateLoss also closes it after its state was saved. */
	fun closeDialog(allowStateLoss: Boolean, fromOnDismiss: Boolean, immediate: Boolean) {
		// A plain dismiss after the host has saved its state throws IllegalStateException;
		// dismissAllowingStateLoss closes the dialog anyway.
		if (allowStateLoss) dismissAllowingStateLoss() else dismiss()
	}

	companion object {

		const val DEFAULT_FLAG = 0
		const val DEFAULT_CODE = 0

	}
}
