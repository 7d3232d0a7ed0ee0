/*
 * Binds a TutorialPage's title, message, image and animation to a layout with a title view,
 * message view, image view, Lottie animation view and a root ScrollView. Setting the view model or
 * calling invalidateAll marks bits in pendingFlags and requests a rebind. executeBindings later
 * takes and clears those bits under the lock and, if bit 1 or bit 2 was set, copies the page
 * fields to the views. Exactly one of the image view and the animation view is visible, chosen by
 * the page's showImage.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import androidx.databinding.DataBindingComponent;

public final class GraphicStatusBinding extends ViewDataBindingBase {
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Only graphicLayout needs an id lookup. The other five slots, indices 0 to 4, are filled by
    // mapBindings from the layout's own binding tags.
    sViewsWithIds.put(com.freestylelibre.app.br.R.id.graphicLayout, 5);
  }
  /**
   * Starts with all bits set; the constructor's invalidateAll replaces this with 2 before any
   * binding runs.
   */
  public long pendingFlags = -1L;

  public GraphicStatusBinding(DataBindingComponent bindingComponent, View root) {
    // There are six slots: 0 is the root ScrollView, 1 the animation, 2 the image, 3 the message,
    // 4 the title and 5 graphicLayout.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }

  private GraphicStatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root,
        (TextView) bindings[4],
        (TextView) bindings[3],
        (ImageView) bindings[2],
        (LottieAnimationView) bindings[1]);
    // The tags set during layout mapping are cleared so they cannot be mistaken for binding
    // markers later.
    this.titleView.setTag(null);
    this.messageView.setTag(null);
    this.imageView.setTag(null);
    this.animationView.setTag(null);
    ((ScrollView) bindings[0]).setTag(null);
    // Storing the binding in the root's tag lets it be looked up again from the root view.
    root.setTag(com.freestylelibre.app.br.R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        // Bit 2 means everything is invalid. This assignment clears bit 1, but executeBindings
        // tests both bits with the mask 3.
        pendingFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
        if (pendingFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public final boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
      // 21 is the only variable id this binding accepts; any other id returns false and stores
      // nothing.
      if (21 == variableId) {
        setViewModel((TutorialPage) variable);
      }
      else {
        variableSet = false;
      }
      return variableSet;
  }

  @Override
  public final void setViewModel(TutorialPage viewModel) {
    this.tutorialPage = viewModel;
    synchronized(this) {
        // Bit 1 means the view model changed; OR-ing it in keeps any pending bit 2.
        pendingFlags |= 1L;
    }
    // The view model is stored before the flag is set and the change is announced, so a rebind
    // triggered here reads the new page.
    notifyPropertyChanged(21);
    requestRebind();
  }

  @Override
  protected final void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are copied and cleared under the lock, so a change made while binding runs
      // schedules another pass instead of being lost.
      dirtyFlags = pendingFlags;
      pendingFlags = 0;
    }
    int viewModelShowAnimationViewImageViewGONEViewModelShowImageViewAnimationViewGONE = 0;
    java.lang.String viewModelMessageText = null;
    int viewModelAnimationRes = 0;
    boolean viewModelAnimationRepeat = false;
    int viewModelShowImageViewAnimationViewGONE = 0;
    TutorialPage viewModel = tutorialPage;
    java.lang.String viewModelTitleText = null;
    Drawable viewModelImageDrawable = null;
    boolean viewModelShowImage = false;

    if ((dirtyFlags & 3) != 0) {

            // With a null view model, every value keeps its default: null texts and drawable,
            // animation resource 0, repeat false and showImage false, which shows the animation
            // view.
            if (viewModel != null) {
              // read viewModel.showImage
              viewModelShowImage = viewModel.showImage;
              // read viewModel.messageText
              viewModelMessageText = viewModel.messageText;
              // read viewModel.animationRes
              viewModelAnimationRes = viewModel.animationRes;
              // read viewModel.titleText
              viewModelTitleText = viewModel.titleText;
              // read viewModel.imageDrawable
              viewModelImageDrawable = viewModel.imageDrawable;
              // read viewModel.animationRepeat
              viewModelAnimationRepeat = viewModel.animationRepeat;
            }
        if((dirtyFlags & 3) != 0) {
            if(viewModelShowImage) {
                    dirtyFlags |= 32L;
            }
            else {
                    dirtyFlags |= 16L;
            }
        }

        // read !viewModel.showImage
        boolean viewModelShowImageAnimationView = !viewModelShowImage;
        // read viewModel.showImage ? View.VISIBLE : View.GONE
        viewModelShowImageViewAnimationViewGONE = ((viewModelShowImage) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

        if((dirtyFlags & 3) != 0) {
            if(viewModelShowImageAnimationView) {
                    dirtyFlags |= 8L;
            }
            else {
                    dirtyFlags |= 4L;
            }
        }
        // read !viewModel.showImage ? View.VISIBLE : View.GONE
        viewModelShowAnimationViewImageViewGONEViewModelShowImageViewAnimationViewGONE = ((viewModelShowImageAnimationView) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    if ((dirtyFlags & 3) != 0) {
      // All views are written whenever bit 1 or bit 2 was set; there is no finer per-field check.
      BindingAdapters.setText(this.titleView, viewModelTitleText);
      BindingAdapters.setText(this.messageView, viewModelMessageText);
      this.imageView.setVisibility(viewModelShowImageViewAnimationViewGONE);
      this.imageView.setImageDrawable(viewModelImageDrawable);
      this.animationView.setVisibility(viewModelShowAnimationViewImageViewGONEViewModelShowImageViewAnimationViewGONE);
      // -1 makes the Lottie animation loop indefinitely; otherwise the repeat count is 1.
      this.animationView.setRepeatCount(((viewModelAnimationRepeat) ? (-1) : (1)));
      this.animationView.setAnimation(viewModelAnimationRes);
    }
  }

  @Override
  protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // There are no observable fields, so no field change ever triggers a rebind.
    return false;
  }
}
