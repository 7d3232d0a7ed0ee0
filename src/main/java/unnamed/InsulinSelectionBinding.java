/*
 * Binds a dialog-style layout with a title, a subtitle and two buttons to the observable fields of
 * a DialogViewModel. Pending work is tracked as bits in dirtyFlags. setViewModel, invalidateAll
 * and each onChange handler set bits under the object lock, and requestRebind schedules
 * executeBindings. executeBindings takes a snapshot of the bits, clears them, re-reads only the
 * dirty fields and pushes their values to the views. updateRegistration subscribes to each field
 * under a local id, which onFieldChange routes back to the matching handler. The click listeners
 * are cached objects that forward to the view model bound most recently.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.freestylelibre.app.br.R;

/**
 * Each instance owns its dirtyFlags and listener caches, so one inflated layout never shares
 * binding state with another.
 */
public final class InsulinSelectionBinding extends FragmentInsulinSelectionBinding {

    // listeners
    @Nullable
    public PrimaryClickListener primaryClickListener;
    /**
     * Both listeners are created on the first pass that has a non-null view model and are then
     * reused, with their viewModel field overwritten on each rebind.
     */
    @Nullable
    public SecondaryClickListener secondaryClickListener;

    /**
     * Gives views that carry no binding expressions slots 5 to 7 in the array that mapBindings
     * fills; slots 0 to 4 hold the root and the four bound views.
     */
    public static final SparseIntArray VIEW_INDEX_MAP = new SparseIntArray();

    /**
     * Bits 0 to 8 mark individual observable fields, bit 9 a new view model and bit 10 a full
     * invalidation. The initial value of -1 is replaced when the constructor calls invalidateAll.
     */
    public long dirtyFlags = -1;

    static {
        VIEW_INDEX_MAP.put(R.id.insulinSelection_recyclerView, 5);
        VIEW_INDEX_MAP.put(R.id.insulinSelection_buttonRow, 6);
        VIEW_INDEX_MAP.put(R.id.insulinSelection_button_space, 7);
    }

    public InsulinSelectionBinding(DataBindingComponent bindingComponent, View root) {
        // Eight slots: the root, the four bound views and the three views listed in
        // VIEW_INDEX_MAP.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, VIEW_INDEX_MAP));
    }

    private InsulinSelectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The mapping fixes the slot order: 1 is the title, 4 the secondary button, 3 the primary
        // button, 5 the recycler view and 2 the subtitle.
        super(bindingComponent, root
                , (TextView) bindings[1]
                , (Button) bindings[4]
                , (Button) bindings[3]
                , (RecyclerView) bindings[5]
                , (TextView) bindings[2]
        );
        // Views without bindings
        final LinearLayout buttonRow = (LinearLayout) bindings[6];
        final Space buttonSpace = (Space) bindings[7];
        // Tags are cleared once mapping has read them, and the root is then tagged with this
        // binding under R.id.dataBinding so the binding can be found from the view.
        this.titleView.setTag(null);
        this.secondaryButton.setTag(null);
        this.primaryButton.setTag(null);
        ((LinearLayout) bindings[0]).setTag(null);
        this.subtitleView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Marks everything dirty so the first pass binds every view, even before any view model is
        // set.
        invalidateAll();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Any id other than the view model's returns false, which tells the caller that this
        // layout has no such variable.
        boolean variableSet = true;
        // 17 is the id of the viewModel variable
        if (17 == variableId) {
            setViewModel((DialogViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setViewModel(@Nullable DialogViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 9 is part of every field mask (0x600 | field bit), so a new view model forces
            // every field to be read and registered again.
            dirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(17);
        // Schedules executeBindings rather than running it immediately, so several changes can be
        // applied in one pass.
        requestRebind();
    }

    @Override
    public final void executeBindings() {

        long dirtyFlagsCopy;
        synchronized (this) {
            // The snapshot and reset happen under the lock, so a change that arrives during the
            // pass sets a fresh bit and causes another pass instead of being lost.
            dirtyFlagsCopy = dirtyFlags;
            dirtyFlags = 0;
        }

        // Read once into a local so every read in this pass uses the same view model.
        DialogViewModel viewModel = this.viewModel;
        String titleTextuIField = null;
        int buttonTextColor = 0;

        androidx.databinding.ObservableField<Integer> buttonTextColorIField = null;
        androidx.databinding.ObservableField<String> titleTextIField = null;
        androidx.databinding.ObservableField<String> subtitleTextIField = null;
        androidx.databinding.ObservableField<Boolean> showSpinnerIField = null;
        androidx.databinding.ObservableField<String> primaryButtonTextIField = null;
        boolean showSpinner = false;
        androidx.databinding.ObservableField<Boolean> showErrorIField = null;
        androidx.databinding.ObservableField<Drawable> buttonBackgroundIField = null;
        PrimaryClickListener viewModelPrimaryActionAndroidViewViewOnClickListener = null;
        int showErrorViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableField<String> secondaryButtonTextIField = null;
        String subtitleTextuIField = null;
        SecondaryClickListener viewModelSecondaryActionAndroidViewViewOnClickListener = null;
        int showContentViewVISIBLEViewGONE = 0;
        boolean showContent = false;
        androidx.databinding.ObservableField<Boolean> showContentIField = null;
        boolean showError = false;
        Drawable buttonBackgroundDrawable = null;
        String primaryButtonTextuIField = null;
        String secondaryButtonTextuIField = null;
        int showSpinnerViewVISIBLEViewGONE = 0;

        // 0x7ff covers bits 0 to 10. When none of them is set, no field is read, and none of the
        // view updates below match either, since their masks lie within the same bits.
        if ((dirtyFlagsCopy & 0x7ffL) != 0) {


            // Each block runs when its own field changed or when bit 9 or 10 is set.
            if ((dirtyFlagsCopy & 0x601L) != 0) {

                // read viewModel.secondaryButtonText
                secondaryButtonTextIField = viewModel != null ? viewModel.secondaryButtonText : null;
                // Registers under local id 0 so later changes to this field reach onFieldChange
                // with id 0. A null view model or field leaves the button text null.
                updateRegistration(0, secondaryButtonTextIField);

                if (secondaryButtonTextIField != null) {
                    // read viewModel.secondaryButtonText.get()
                    secondaryButtonTextuIField = secondaryButtonTextIField.get();
                }
            }
            // For example, a titleText change sets only 0x2, so only this block matches and only
            // titleView's text is rewritten.
            if ((dirtyFlagsCopy & 0x602L) != 0) {

                // read viewModel.titleText
                titleTextIField = viewModel != null ? viewModel.titleText : null;
                updateRegistration(1, titleTextIField);

                if (titleTextIField != null) {
                    // read viewModel.titleText.get()
                    titleTextuIField = titleTextIField.get();
                }
            }
            if ((dirtyFlagsCopy & 0x604L) != 0) {

                // read viewModel.subtitleText
                subtitleTextIField = viewModel != null ? viewModel.subtitleText : null;
                updateRegistration(2, subtitleTextIField);

                if (subtitleTextIField != null) {
                    // read viewModel.subtitleText.get()
                    subtitleTextuIField = subtitleTextIField.get();
                }
            }
            if ((dirtyFlagsCopy & 0x608L) != 0) {

                // read viewModel.buttonBackground
                buttonBackgroundIField = viewModel != null ? viewModel.buttonBackground : null;
                updateRegistration(3, buttonBackgroundIField);

                if (buttonBackgroundIField != null) {
                    // read viewModel.buttonBackground.get()
                    buttonBackgroundDrawable = buttonBackgroundIField.get();
                }
            }
            // safeUnbox turns a missing view model or a null value into false, which makes the
            // view GONE.
            if ((dirtyFlagsCopy & 0x610L) != 0) {

                // read viewModel.showSpinner
                showSpinnerIField = viewModel != null ? viewModel.showSpinner : null;
                updateRegistration(4, showSpinnerIField);

                // read viewModel.showSpinner.get()
                showSpinner = ViewDataBinding.safeUnbox(showSpinnerIField != null ? showSpinnerIField.get() : null);
                if ((dirtyFlagsCopy & 0x610L) != 0) {
                    if (showSpinner) {
                        dirtyFlagsCopy |= 0x10000L;
                    } else {
                        dirtyFlagsCopy |= 0x8000L;
                    }
                }

                // read viewModel.showSpinner.get() ? View.VISIBLE : View.GONE
                showSpinnerViewVISIBLEViewGONE = ((showSpinner) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlagsCopy & 0x600L) != 0) {

                // Without a view model both listener locals stay null, so the setOnClickListener
                // calls below remove any earlier listener.
                if (viewModel != null) {
                    // read viewModel::onPrimaryClick
                    viewModelPrimaryActionAndroidViewViewOnClickListener = primaryClickListener == null ? (primaryClickListener = new PrimaryClickListener()) : primaryClickListener;
                    // Set before the listener is attached below, so an attached listener always
                    // has a view model to call.
                    viewModelPrimaryActionAndroidViewViewOnClickListener.viewModel = viewModel;


                    // read viewModel::onSecondaryClick
                    viewModelSecondaryActionAndroidViewViewOnClickListener = secondaryClickListener == null ? (secondaryClickListener = new SecondaryClickListener()) : secondaryClickListener;
                    viewModelSecondaryActionAndroidViewViewOnClickListener.viewModel = viewModel;


                }
            }
            if ((dirtyFlagsCopy & 0x620L) != 0) {

                // read viewModel.buttonTextColor
                buttonTextColorIField = viewModel != null ? viewModel.buttonTextColor : null;
                updateRegistration(5, buttonTextColorIField);

                // read viewModel.buttonTextColor.get()
                final Integer buttonTextColorBoxed = buttonTextColorIField != null ? buttonTextColorIField.get() : null;
                // A missing field or a null value becomes colour 0.
                buttonTextColor = buttonTextColorBoxed != null ? buttonTextColorBoxed : 0;
            }
            if ((dirtyFlagsCopy & 0x640L) != 0) {

                // read viewModel.primaryButtonText
                primaryButtonTextIField = viewModel != null ? viewModel.primaryButtonText : null;
                updateRegistration(6, primaryButtonTextIField);

                if (primaryButtonTextIField != null) {
                    // read viewModel.primaryButtonText.get()
                    primaryButtonTextuIField = primaryButtonTextIField.get();
                }
            }
            // The primary button's visibility follows showContent; with no view model it is GONE.
            if ((dirtyFlagsCopy & 0x680L) != 0) {

                // read viewModel.showContent
                showContentIField = viewModel != null ? viewModel.showContent : null;
                updateRegistration(7, showContentIField);

                // read viewModel.showContent.get()
                showContent = ViewDataBinding.safeUnbox(showContentIField != null ? showContentIField.get() : null);
                if ((dirtyFlagsCopy & 0x680L) != 0) {
                    if (showContent) {
                        dirtyFlagsCopy |= 0x1000L;
                    } else {
                        dirtyFlagsCopy |= 0x800L;
                    }
                }

                // read viewModel.showContent.get() ? View.VISIBLE : View.GONE
                showContentViewVISIBLEViewGONE = ((showContent) ? (View.VISIBLE) : (View.GONE));
            }
            // The secondary button's visibility follows showError.
            if ((dirtyFlagsCopy & 0x700L) != 0) {

                // read viewModel.showError
                showErrorIField = viewModel != null ? viewModel.showError : null;
                updateRegistration(8, showErrorIField);

                // read viewModel.showError.get()
                showError = ViewDataBinding.safeUnbox(showErrorIField != null ? showErrorIField.get() : null);
                if ((dirtyFlagsCopy & 0x700L) != 0) {
                    if (showError) {
                        dirtyFlagsCopy |= 0x4000L;
                    } else {
                        dirtyFlagsCopy |= 0x2000L;
                    }
                }

                // read viewModel.showError.get() ? View.VISIBLE : View.GONE
                showErrorViewVISIBLEViewGONE = ((showError) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // titleView's visibility comes from showSpinner, not from any title field.
        if ((dirtyFlagsCopy & 0x610L) != 0) {

            this.titleView.setVisibility(showSpinnerViewVISIBLEViewGONE);
        }
        if ((dirtyFlagsCopy & 0x602L) != 0) {

            BindingAdapters.setText(this.titleView, titleTextuIField);
        }
        if ((dirtyFlagsCopy & 0x608L) != 0) {

            // The secondary button takes its background, text colour, text and showError
            // visibility from the view model. The primary button takes only its text and
            // showContent visibility.
            this.secondaryButton.setBackground(buttonBackgroundDrawable);
        }
        if ((dirtyFlagsCopy & 0x620L) != 0) {

            this.secondaryButton.setTextColor(buttonTextColor);
        }
        if ((dirtyFlagsCopy & 0x600L) != 0) {

            // Runs only on a view-model change or a full invalidation, and replaces both listeners
            // together.
            this.secondaryButton.setOnClickListener(viewModelSecondaryActionAndroidViewViewOnClickListener);
            this.primaryButton.setOnClickListener(viewModelPrimaryActionAndroidViewViewOnClickListener);
        }
        if ((dirtyFlagsCopy & 0x601L) != 0) {

            BindingAdapters.setText(this.secondaryButton, secondaryButtonTextuIField);
        }
        if ((dirtyFlagsCopy & 0x700L) != 0) {

            this.secondaryButton.setVisibility(showErrorViewVISIBLEViewGONE);
        }
        if ((dirtyFlagsCopy & 0x640L) != 0) {

            BindingAdapters.setText(this.primaryButton, primaryButtonTextuIField);
        }
        if ((dirtyFlagsCopy & 0x680L) != 0) {

            this.primaryButton.setVisibility(showContentViewVISIBLEViewGONE);
        }
        // With no view model the subtitle is set to null text.
        if ((dirtyFlagsCopy & 0x604L) != 0) {

            BindingAdapters.setText(this.subtitleView, subtitleTextuIField);
        }
    }

    /* flag mapping
        flag 0 (0x1L): viewModel.secondaryButtonText
        flag 1 (0x2L): viewModel.titleText
        flag 2 (0x4L): viewModel.subtitleText
        flag 3 (0x8L): viewModel.buttonBackground
        flag 4 (0x10L): viewModel.showSpinner
        flag 5 (0x20L): viewModel.buttonTextColor
        flag 6 (0x40L): viewModel.primaryButtonText
        flag 7 (0x80L): viewModel.showContent
        flag 8 (0x100L): viewModel.showError
        flag 9 (0x200L): viewModel
        flag 10 (0x400L): null
        flag 11 (0x800L): viewModel.showContent.get() ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): viewModel.showContent.get() ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): viewModel.showError.get() ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): viewModel.showError.get() ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): viewModel.showSpinner.get() ? View.VISIBLE : View.GONE
        flag 16 (0x10000L): viewModel.showSpinner.get() ? View.VISIBLE : View.GONE
    flag mapping end*/
    @Override
    public final boolean hasPendingBindings() {
        // True for any set bit, including on a freshly constructed binding, where invalidateAll
        // has set 0x400.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigned rather than combined with OR: bit 10 alone already matches every mask in
            // executeBindings, so earlier bits add nothing.
            dirtyFlags = 0x400L;
        }
        requestRebind();
    }

    // Listener Stub Implementations
    public static final class PrimaryClickListener implements View.OnClickListener {
        /**
         * Assigned by executeBindings before the listener is attached to the primary button.
         */
        public DialogViewModel viewModel;

        @Override
        public final void onClick(View arg0) {
            // Forwards the clicked view to the bound view model.
            this.viewModel.onPrimaryClick(arg0);
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object obj, int state) {
        // Local ids match those passed to updateRegistration in executeBindings. An unknown id
        // falls through and reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelSecondaryButtonText((androidx.databinding.ObservableField<String>) obj, state);
            case 1:
                return onChangeViewModelTitleText((androidx.databinding.ObservableField<String>) obj, state);
            case 2:
                return onChangeViewModelSubtitleText((androidx.databinding.ObservableField<String>) obj, state);
            case 3:
                return onChangeViewModelButtonBackground((androidx.databinding.ObservableField<Drawable>) obj, state);
            case 4:
                return onChangeViewModelShowSpinner((androidx.databinding.ObservableField<Boolean>) obj, state);
            case 5:
                return onChangeViewModelButtonTextColor((androidx.databinding.ObservableField<Integer>) obj, state);
            case 6:
                return onChangeViewModelPrimaryButtonText((androidx.databinding.ObservableField<String>) obj, state);
            case 7:
                return onChangeViewModelShowContent((androidx.databinding.ObservableField<Boolean>) obj, state);
            case 8:
                return onChangeViewModelShowError((androidx.databinding.ObservableField<Boolean>) obj, state);
        }
        return false;
    }

    private boolean onChangeViewModelSecondaryButtonText(androidx.databinding.ObservableField<String> viewModelSecondaryButtonText, int fieldId) {
        // ObservableField reports its own changes with property id 0, so only that id marks the
        // field dirty. Returning true tells the base binding that a rebind is needed.
        if (fieldId == 0) {
            synchronized (this) {
                // Only bit 0 is set, so the next pass re-reads secondaryButtonText and updates
                // only the secondary button's text.
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTitleText(androidx.databinding.ObservableField<String> viewModelTitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 1 limits the next pass to titleView's text.
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelSubtitleText(androidx.databinding.ObservableField<String> viewModelSubtitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 1 is not used here; bit 2 limits the next pass to the subtitle text.
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelButtonBackground(androidx.databinding.ObservableField<Drawable> viewModelButtonBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 3 limits the next pass to the secondary button's background.
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelShowSpinner(androidx.databinding.ObservableField<Boolean> viewModelShowSpinner, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 4 drives titleView's visibility, according to the masks in executeBindings.
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelButtonTextColor(androidx.databinding.ObservableField<Integer> viewModelButtonTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 5 limits the next pass to the secondary button's text colour.
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelPrimaryButtonText(androidx.databinding.ObservableField<String> viewModelPrimaryButtonText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 6 limits the next pass to the primary button's text.
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelShowContent(androidx.databinding.ObservableField<Boolean> viewModelShowContent, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 7 limits the next pass to the primary button's visibility.
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelShowError(androidx.databinding.ObservableField<Boolean> viewModelShowError, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 8 limits the next pass to the secondary button's visibility.
                dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Works like PrimaryClickListener but calls onSecondaryClick. executeBindings sets its
     * viewModel before attaching it to the secondary button.
     */
    public static final class SecondaryClickListener implements View.OnClickListener {
        public DialogViewModel viewModel;

        @Override
        public final void onClick(View arg0) {
            this.viewModel.onSecondaryClick(arg0);
        }
    }
}
