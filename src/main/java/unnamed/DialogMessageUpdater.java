/*
 * Handles a click on an AlertDialog that toggles between two states. The current text of the
 * negative button decides which state the dialog is in. If the text is the primary label, the
 * dialog moves to the replacement message and the secondary label. If it is the secondary label,
 * the dialog goes back to the primary message and label.
 */
package unnamed;

import android.app.AlertDialog;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.freestylelibre.app.br.R;

/**
 * Dialog click callback that switches the message and the negative button text
 * between their primary and secondary values.
 */
public final class DialogMessageUpdater implements TwoArgFunction
{
	public final AlertDialog alertDialog;
	public final String negTextPrimary;
	public final TextView messageView;
	public final String primaryReplacementText;
	public final String negTextSecondary;
	/**
	 * The holder is read on each click, not at construction, so whatever value it holds at that
	 * moment is what gets restored.
	 */
	public final MessageHolder messagePrimary;

	public DialogMessageUpdater(AlertDialog alertDialog,
	                            String negTextPrimary, TextView messageView, String primaryReplacementText,
	                            String negTextSecondary, MessageHolder messagePrimary)
	{
		this.alertDialog = alertDialog;
		this.negTextPrimary = negTextPrimary;
		this.messageView = messageView;
		this.primaryReplacementText = primaryReplacementText;
		this.negTextSecondary = negTextSecondary;
		this.messagePrimary = messagePrimary;
	}

	@Override
	public final kotlin.Unit invoke(Object dialogInterface, Object which)
	{
		Button rightBtn = (Button) alertDialog.findViewById(R.id.ll_alertDialog_cancel);
		// The button label itself is the state. If the button is absent or its text matches
		// neither label, nothing changes.
		if (Checks.areEqual(rightBtn != null ? rightBtn.getText() : null, negTextPrimary))
		{
			Logger2.info("messageView?.text == negTextPrimary");
			if ((messageView != null) && (primaryReplacementText != null))
			{
				messageView.setText(primaryReplacementText);
				// Invalidating and requesting layout makes the dialog redraw and remeasure,
				// because the new text may need a different size.
				messageView.invalidate();
				messageView.requestLayout();
			}
			if ((rightBtn != null) && (negTextSecondary != null))
			{
				rightBtn.setText(negTextSecondary);
				rightBtn.invalidate();
				rightBtn.requestLayout();
			}
		}
		else if (Checks.areEqual(rightBtn != null ? rightBtn.getText() : null, negTextSecondary))
		{
			Logger2.info("messageView?.text == negTextSecondary");

			if (messageView != null)
			{
				String primaryStr = (String) messagePrimary.value;
				// A null or blank primary message leaves the current text in place. The button is
				// still switched back below.
				if (primaryStr != null && !StringExtensions.isBlank(primaryStr))
				{
					// Newlines become <br> because Html.fromHtml treats plain line breaks as
					// whitespace. Flag 0 is the legacy HTML mode.
					messageView.setText(Html.fromHtml(StringExtensions.replace(primaryStr, "\n", "<br>"), 0));
				}
			}
			if ((rightBtn != null) && (negTextPrimary != null))
			{
				rightBtn.setText(negTextPrimary);
				rightBtn.invalidate();
				rightBtn.requestLayout();
			}
		}
		return UnitResult.INSTANCE;
	}
}
