/*
 * Data binding for the delete-account screen, which ties a password EditText and a delete Button
 * to a NetworkErrorViewModel. Text typed into the field flows through passwordWatcher into the
 * view model's errorMessage state, and changes to that state flow back into the field.
 * showErrorDialogLive decides whether the button is enabled. Dirty bits record what changed (1
 * errorMessage, 2 showErrorDialogLive, 4 the view model, 8 full invalidation), and executeBindings
 * consumes them. A button click lands in handleClick, which checks the password format before
 * either starting the deletion coroutine or posting an error dialog.
 */
package unnamed;

import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.freestylelibre.app.br.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;

/**
 * Implements both listener interfaces so that the callbacks built in the constructor route back
 * into this binding.
 */
public final class DeleteAccountBinding extends DeleteAccountBindingBase implements PasswordTextCallback.Listener, DeleteClickListener.Listener {

    /**
     * Maps four layout view ids to slots 3 to 6 of the array filled by mapBindings.
     */
    public static final SparseIntArray viewIdIndexes = new SparseIntArray();

    // Pushes text typed into the password field back into the view model
    public SimpleTextWatcher passwordWatcher = new SimpleTextWatcher() {
        // Does nothing while the view model or its errorMessage state is null, so text typed
        // before setVariable is not stored anywhere.
        @Override
        public final void onChange() {
            String text = DeleteAccountBinding.this.passwordInput.getText().toString();
            NetworkErrorViewModel viewModel = DeleteAccountBinding.this.viewModel;
            if (viewModel != null) {
                ObservableState<String> password = viewModel.errorMessage;
                if (password != null) {
                    password.setValue(text);
                }
            }
        }
    };

    /**
     * Starts with all bits set; the constructor's invalidateAll then narrows it to 8.
     */
    public long dirtyFlags = -1L;

    public final PasswordTextCallback passwordTextCallback;

    public final DeleteClickListener clickListener;

    static {
        viewIdIndexes.put(R.id.fragment_delete_account_title, 3);
        viewIdIndexes.put(R.id.fragment_delete_account_inputLayout, 4);
        viewIdIndexes.put(R.id.fragment_delete_account_subText, 5);
        viewIdIndexes.put(R.id.bottomBar, 6);
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean z;
        // Variable id 31 is the view model. Setting it marks bit 4, which lies in both masks 13
        // and 14, so the next pass reads the text and the enabled state from the new model. Any
        // other id returns false and changes nothing.
        if (31 == variableId) {
            this.viewModel = (NetworkErrorViewModel) variable;
            synchronized (this) {
                this.dirtyFlags |= 4L;
            }
            notifyPropertyChanged(31);
            requestRebind();
            z = true;
        } else {
            z = false;
        }
        return z;
    }

    public DeleteAccountBinding(DataBindingComponent bindingComponent, View view) {
        // Asks for seven slots: 0 to 2 are cast below to the root layout, the password field and
        // the delete button, and 3 to 6 come from viewIdIndexes.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, null, viewIdIndexes));
    }

    private DeleteAccountBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, (Button) objArr[2], (EditText) objArr[1]);
        LinearLayout bottomBar = (LinearLayout) objArr[6];
        TextInputLayout inputLayout = (TextInputLayout) objArr[4];
        TextView subText = (TextView) objArr[5];
        TextView title = (TextView) objArr[3];
        this.deleteButton.setTag(null);
        this.passwordInput.setTag(null);
        ((ConstraintLayout) objArr[0]).setTag(null);
        view.setTag(R.id.dataBinding, this);
        this.passwordTextCallback = new PasswordTextCallback(this);
        // Source id 2 is handed back to handleClick, which does not check it.
        this.clickListener = new DeleteClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected final boolean onFieldChange(int index, Object boundObservable, int fieldId) {
        boolean z = false;
        // Index 0 is the errorMessage registration and index 1 the showErrorDialogLive
        // registration, matching the updateLiveDataRegistration calls in executeBindings. Only
        // field id 0 marks a bit; any other case returns false.
        if (index != 0) {
            if (index != 1) {
                return false;
            } else {
                LiveData hasProperError = (LiveData) boundObservable;
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 2L;
                        z = true;
                    }
                }
                return z;
            }
        } else {
            ObservableState errorObservable = (ObservableState) boundObservable;
            if (fieldId == 0) {
                synchronized (this) {
                    dirtyFlags |= 1L;
                    z = true;
                }
            }
            return z;
        }
    }

    @Override
    public final void executeBindings() {
        String str;
        boolean isValid;
        long flags;
        // Copies and clears the flags under the lock, so a change that arrives during this pass
        // marks a fresh rebind instead of being lost.
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        NetworkErrorViewModel viewModel = this.viewModel;
        TextWatcherAdapter textWatcherAdapter = null;
        // Mask 13 is 8|4|1 (text) and mask 14 is 8|4|2 (enabled). If only the password state
        // changed, flags is 1: the text is refreshed, but the button's enabled state and the
        // listeners are not.
        if ((flags & 15) != 0L) {
            if ((flags & 13) != 0L) {
                ObservableState<String> errorObservable = viewModel != null ? viewModel.errorMessage : null;
                // Registration is redone whenever these bits are set, so the state of a replaced
                // view model is the one observed.
                updateLiveDataRegistration(0, errorObservable);
                if (errorObservable != null) {
                    str = errorObservable.getValue();
                } else {
                    str = null;
                }
            } else {
                str = null;
            }
            if ((flags & 14) != 0L) {
                ObservableState<Boolean> showErrorDialogLiveData = viewModel != null ? viewModel.showErrorDialogLive : null;
                updateLiveDataRegistration(1, showErrorDialogLiveData);
                // safeUnbox turns a null Boolean into false, so a missing model or value leaves
                // the button disabled.
                isValid = ViewDataBinding.safeUnbox(showErrorDialogLiveData != null ? (Boolean) showErrorDialogLiveData.getValue() : null);
            } else {
                isValid = false;
            }
        } else {
            str = null;
            isValid = false;
        }
        if ((14 & flags) != 0L) {
            this.deleteButton.setEnabled(isValid);
        }
        // Listeners are attached only on full invalidation (bit 8), which means once after
        // construction unless invalidateAll runs again.
        if ((8 & flags) != 0L) {
            this.deleteButton.setOnClickListener(this.clickListener);
            EditText editText = this.passwordInput;
            PasswordTextCallback passwordTextCallback = this.passwordTextCallback;
            SimpleTextWatcher simpleTextWatcher = this.passwordWatcher;
            if (passwordTextCallback != null || simpleTextWatcher != null) {
                textWatcherAdapter = new TextWatcherAdapter(passwordTextCallback, simpleTextWatcher);
            }
            int apiLevel = android.os.Build.VERSION.SDK_INT;
            // The previous adapter is kept in a view tag and removed before the new one is added,
            // so repeated full rebinds never stack duplicate watchers on the field.
            Object oldValue = editText.getTag(R.id.textWatcher);
            editText.setTag(R.id.textWatcher, textWatcherAdapter);
            if (oldValue != null) {
                editText.removeTextChangedListener((TextWatcher) oldValue);
            }
            if (textWatcherAdapter != null) {
                editText.addTextChangedListener(textWatcherAdapter);
            }
        }
        if ((13 & flags) != 0L) {
            BindingAdapters.setText(this.passwordInput, str);
        }
    }

    @Override
    public final void handleClick(int sourceId, View view) {
        NetworkErrorViewModel viewModel = this.viewModel;
        boolean viewModelNotNull = false;
        if (viewModel != null) {
            viewModelNotNull = true;
        }
        if (viewModelNotNull) {
            viewModel.getClass();
            Logger.log("Delete Account Button Pressed");
            // A null value becomes the four-character string "null", which fails the length rule
            // below.
            String password = String.valueOf(viewModel.errorMessage.getValue());
            // Needs at least one digit, one lowercase and one uppercase letter, with 8 to 36
            // characters in all. "Abcdefg1" passes; "abcdefg1" fails for lack of an uppercase
            // letter.
            Pattern pattern = Pattern.compile("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z]).{8,36}$");
            if (pattern.matcher(password).matches()) {
                DeleteAccountCoroutine.start(viewModel);
                return;
            }
            // On a mismatch no deletion starts. The dialog flag and a dialog carrying the
            // invalid-password message are posted instead.
            viewModel.dialogVisible.postValue(Boolean.TRUE);
            ObservableState<DialogBoxData> observableField = viewModel.dialogBoxData;
            Logger.log("Showing successful dialog box");
            observableField.postValue(new DialogBoxData("SuccessfulAccountDeletion", null, R.string.invalidPasswordErrorMessage, null, null, R.string.ok, null, null, null, null, 0, null));
        }
    }
}
