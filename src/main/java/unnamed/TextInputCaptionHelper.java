/*
 * Manages the caption row under a TextInputLayout and switches it between three states: 0 for no
 * caption, 1 for the error view and 2 for the helper view. Caption views are added into a
 * horizontal container, created on first use, whose padding follows the edit text; captionCount
 * lets removeCaptionView hide the container once it is empty. setCaptionState moves from one state
 * to another either at once or through fade and slide animators, and stores the result in
 * captionState only when the change is complete. nextState holds the requested state, which
 * shouldShowError, shouldAnimateCaption and clearError check.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.freestylelibre.app.br.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

// Manages the caption views (error and helper text) shown below a TextInputLayout
public final class TextInputCaptionHelper {

  public final Context context;
  public final TextInputLayout inputLayout;
  /**
   * Set while an animated state change runs and cleared in its end listener; cancelAnimation uses
   * it.
   */
  @Nullable public Animator currentAnimator;

  /**
   * The state the next setCaptionState call should move to.
   */
  public int nextState;
  /**
   * The state currently on screen. In animated changes it is updated only when the animation ends.
   */
  public int captionState;

  @Nullable public CharSequence placeholderText;

  /**
   * Pixel distance a newly shown caption slides down over, starting at minus this value.
   */
  public final float captionTranslationY;

  // Caption views and related properties
  @Nullable public LinearLayout helperContainer;
  @Nullable public FrameLayout  captionFrame;
  /**
   * Number of caption views added minus the number removed.
   */
  public int captionCount;

  // Error
  public boolean errorEnabled;

  @Nullable public CharSequence errorText;
  public AppCompatTextView errorView;

  public int errorTextAppearance;
  @Nullable public ColorStateList errorTextColors;

  // Helper text
  @Nullable public CharSequence helperText;
  public boolean helperTextEnabled;
  public AppCompatTextView helperView;
  public int helperTextAppearance;
  @Nullable public ColorStateList helperTextColors;

  @Nullable
  public Typeface typeface;

  public TextInputCaptionHelper(TextInputLayout inputLayout) {

    context = inputLayout.getContext();

    this.inputLayout = inputLayout;

    captionTranslationY = context.getResources().getDimensionPixelSize(R.dimen.design_textinput_caption_translate_y);
  }

  public final void addCaptionView(TextView captionView, int index) {
    // The container and the frame are built together on the first add. The layout receives the
    // container with match-parent width (-1) and wrap-content height (-2).
    if(helperContainer == null && captionFrame == null) {
      // Create the helper container and caption frame on first call
      helperContainer = new LinearLayout(context);
      helperContainer.setOrientation(LinearLayout.HORIZONTAL);

      inputLayout.addView(helperContainer, -1, -2);
      // Add a caption frame to the helper container.
      captionFrame = new FrameLayout(context);

      // Width 0 with weight 1 lets the frame take all the width left over by the other views in
      // the row.
      LinearLayout.LayoutParams captionLp = new LinearLayout.LayoutParams(0, -2, 1);
      helperContainer.addView(captionFrame, captionLp);

      // The padding can only be matched once the edit text exists; applyEditTextPadding can be
      // called again later.
      if(inputLayout.getEditText() != null) {
        applyEditTextPadding();
      }
    }
    // Views with index 0 or 1 go into the caption frame, others directly into the helper container.
    if (index == 0 || index == 1) {
      // Index 0 and error views share the frame, so they overlap in one slot; other views sit
      // beside it at their own width.
      captionFrame.setVisibility(View.VISIBLE);
      captionFrame.addView(captionView);

    } else {
      LinearLayout.LayoutParams captionLp = new LinearLayout.LayoutParams(-2, -2);
      helperContainer.addView(captionView, captionLp);
    }
    helperContainer.setVisibility(View.VISIBLE);
    captionCount++;
  }

  public final void applyEditTextPadding() {
    // Does nothing until both the container and the edit text exist.
    final boolean hasPaddingToBeAdded = helperContainer != null && inputLayout.getEditText() != null;
    if(hasPaddingToBeAdded) {
      EditText editText = inputLayout.getEditText();

      final boolean isLargeFont = FontScale.isLargeFont(context);

      final LinearLayout container = helperContainer;
      int paddingStart;
      int paddingTop;
      int paddingEnd;

      paddingStart = ViewParentCompat.PaddingCompat.getPaddingStart(editText);
      // At a large font scale, fixed dimensions replace the edit text's own start and end padding
      // and a larger top padding is used. Bottom padding is always 0.
      paddingStart = isLargeFont ?
                     context.getResources().getDimensionPixelSize(R.dimen.material_helper_text_font_1_3_padding_horizontal)
              : paddingStart;

      paddingTop = context.getResources().getDimensionPixelSize(R.dimen.material_helper_text_default_padding_top);
      paddingTop = isLargeFont ? context.getResources().getDimensionPixelSize(R.dimen.material_helper_text_font_1_3_padding_top)
                               : paddingTop;

      paddingEnd = ViewParentCompat.PaddingCompat.getPaddingEnd(editText);
      paddingEnd = isLargeFont ?
                     context.getResources().getDimensionPixelSize(R.dimen.material_helper_text_font_1_3_padding_horizontal)
              : paddingEnd;

      ViewParentCompat.PaddingCompat.setPaddingRelative(container,
              paddingStart,
              paddingTop,
              paddingEnd,
              0);
    }
  }

  public final void cancelAnimation() {
    if(currentAnimator != null) {
      // Cancelling an Animator also fires its end listener, so an interrupted change still stores
      // its target state and hides the old view.
      currentAnimator.cancel();
    }
  }

  /**
   * Adds animators only for a caption that is enabled, present and either leaving or arriving. It
   * fades to 1 if it is the target and to 0 if it is leaving, and only the arriving caption also
   * slides from -captionTranslationY to 0. For an error-to-helper change (1 to 2), the helper
   * fades in and slides while the error fades out.
   */
  public final void addCaptionAnimators(
          ArrayList animatorSet,
          boolean captionEnabled,
          TextView captionTextView,
          int captionViewType,
          int captionState,
          int nextCaptionState) {

    boolean isOpaquePermittedCaptionState =
                captionTextView != null
            &&  captionEnabled
            && (captionViewType == captionState || captionViewType == nextCaptionState);

    if(isOpaquePermittedCaptionState) {
      final float endAlpha = nextCaptionState == captionViewType ?
              1F :
              0F;

      ObjectAnimator captionOpaqueAnimator = ObjectAnimator.ofFloat(captionTextView, View.ALPHA, endAlpha);

      captionOpaqueAnimator.setDuration(167L);
      captionOpaqueAnimator.setInterpolator(Interpolators.ALPHA_INTERPOLATOR);

      animatorSet.add(captionOpaqueAnimator);

      if(nextCaptionState == captionViewType) {
        ObjectAnimator captionYTranslateAnimator
                = ObjectAnimator.ofFloat(captionTextView, View.TRANSLATION_Y, -captionTranslationY, 0);

        captionYTranslateAnimator.setDuration(217L);
        captionYTranslateAnimator.setInterpolator(Interpolators.TRANSLATION_INTERPOLATOR);

        animatorSet.add(captionYTranslateAnimator);
      }
    }
  }

  public final boolean shouldShowError() {
    // True only when the error state is requested, the error view exists and errorText is neither
    // null nor empty.
    return nextState == 1 && errorView != null && !TextUtils.isEmpty(errorText);
  }

  public final boolean shouldAnimateCaption(@Nullable TextView textView, @Nullable CharSequence inputText) {
    TextInputLayout inputLayout = this.inputLayout;
    boolean isLaidOut = ViewParentCompat.LayoutCompat.isLaidOut(inputLayout);
    boolean isEnabled = inputLayout.isEnabled();
    // Animates only when the layout is laid out and enabled and something would change: a
    // different target state, no view to compare, or view text that differs from inputText.
    boolean shouldAnimateCaption =
                isLaidOut
            &&  isEnabled
            && (nextState != captionState || textView == null || !TextUtils.equals(textView.getText(), inputText));

    return shouldAnimateCaption;
  }

  /**
   * Returns at once when both states match, skipping the layout calls at the end. In the animated
   * path the helper animators are added before the error ones, the new view is made visible when
   * the set starts, and the old view is hidden only when it ends.
   */
  public final void setCaptionState(final int oldState, final int s, boolean animate) {
    if (oldState == s) {
      return;
    }

    if(animate) {
      AnimatorSet set = new AnimatorSet();
      currentAnimator = set;

      ArrayList<Animator> animators = new ArrayList<>();

      this.addCaptionAnimators(animators,
              helperTextEnabled,
              helperView,
              2,
              oldState,
              s);

      this.addCaptionAnimators(animators,
              errorEnabled,
              errorView,
              1,
              oldState,
              s);

      CommonHelpers.playAfterMaxDuration(set, animators);
      // Both views are looked up before the listener is created, so the listener always acts on
      // the views of this change.
      TextView oldView = this.getCaptionView(oldState);
      TextView newView = this.getCaptionView(s);

      set.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
          if(newView != null) {
            newView.setVisibility(View.VISIBLE);
          }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          captionState = s;
          currentAnimator = null;

          if(oldView != null) {
            oldView.setVisibility(View.INVISIBLE);

            if (oldState == 1 && errorView != null) {
              // Error text is cleared only after it has faded out, so it stays readable during the
              // animation.
              errorView.setText(null);
            }
          }

          if(newView != null) {
            // Resets translation and alpha that the animators may have left partway, for example
            // after a cancel.
            newView.setTranslationY(0F);
            newView.setAlpha(1F);
          }
        }
      });

      set.start();

    } else if(oldState != s) {
      // State 0 has no view, so nothing is shown or hidden for it.
      if (s != 0) {
        TextView captionView = this.getCaptionView(s);
        if (captionView != null) {
          captionView.setVisibility(View.VISIBLE);
          captionView.setAlpha(1F);
        }
      }

      if (oldState != 0) {
        TextView captionView = this.getCaptionView(oldState);
        if (captionView != null) {
          captionView.setVisibility(View.INVISIBLE);

          if (oldState == 1) {
            captionView.setText(null);
          }
        }
      }

      captionState = s;
    }

    // These calls run in both paths; in the animated path they run right after the set starts, not
    // when it ends.
    inputLayout.q();
    inputLayout.s(animate, false);
    inputLayout.z();
  }

  @Nullable
  public final TextView getCaptionView(int captionViewIndex) {
    // Any unknown index falls through the default into case 0 and returns null.
    switch (captionViewIndex) {
      default:
      case 0:
        return null;
      case 2:
        return helperView;
      case 1:
        return errorView;
    }
  }

  public final int getErrorCurrentTextColor() {
    // Returns -1 when no error view has been set.
    return errorView != null ? errorView.getCurrentTextColor() : -1;
  }

  public final void clearError() {

    // errorText is cleared first, so shouldShowError returns false from here on.
    errorText = null;
    cancelAnimation();

    // If the error was showing, the next state becomes the helper when it is enabled and has text,
    // and otherwise none. In any other state nextState is left unchanged.
    if(captionState == 1) {
      if(helperTextEnabled && !TextUtils.isEmpty(helperText)) {
        nextState = 2;

      } else {
        nextState = 0;
      }
    }
    // Passing null as inputText makes the animation check true whenever the error view still holds
    // text.
    this.setCaptionState(captionState, nextState, shouldAnimateCaption(errorView, null));
  }

  public final void removeCaptionView(TextView tv, int captionViewState) {
    // Without a container nothing has been added, so there is nothing to remove or count.
    if(helperContainer == null) {
      return;
    }
    // States 0 and 1 are removed from the frame, matching where addCaptionView placed indexes 0
    // and 1.
    boolean useCaptionFrame = captionViewState == 0
                           || captionViewState == 1;
    if(useCaptionFrame && captionFrame != null) {
      captionFrame.removeView(tv);

    } else {
      helperContainer.removeView(tv);
    }

    captionCount--;
    // The container is hidden once the last caption is removed and becomes visible again on the
    // next add.
    if(captionCount == 0) {
      helperContainer.setVisibility(View.GONE);
    }
  }
}
