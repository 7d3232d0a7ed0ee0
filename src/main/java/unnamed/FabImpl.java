/*
 * Floating action button implementation that builds the background and drives elevation. f creates
 * a tinted shape, an optional border layer with four stroke colours and a ripple, and keeps them
 * in inherited fields. l later recolours only the ripple. j installs one elevation animator per
 * state set. e derives padding from the result of n.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import com.freestylelibre.app.br.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Objects;

public final class FabImpl extends com.google.android.material.floatingactionbutton.d {

  public FabImpl(FloatingActionButton view, FloatingActionButton.b shadowViewDelegate) {
    super(view, shadowViewDelegate);
  }

  @Override
  public final void f(ColorStateList backgroundTint, PorterDuff.Mode backgroundTintMode,
      ColorStateList rippleColor, int borderWidth) {

    // A new shape is created on every call, so earlier tint settings are not carried over.
    b = createShapeDrawable();
    b.setTintList(backgroundTint);
    if (backgroundTintMode != null) {
      b.setTintMode(backgroundTintMode);
    }
    b.attachContext(x.getContext());

    Drawable buttonDrawable;
    // With no positive border width, the ripple wraps the shape directly and the border field is
    // cleared.
    if (borderWidth > 0) {
      Context context = x.getContext();
      FabBorderDrawable borderDrawable =
          new FabBorderDrawable(
              Objects.requireNonNull(
                  a));

      int strokeColorTopOuterColor =
          ServiceLocator.ColorLookup.getColor(context, R.color.design_fab_stroke_top_outer_color
          );
      int strokeColorTopInnerColor =
          ServiceLocator.ColorLookup.getColor(context, R.color.design_fab_stroke_top_inner_color
          );
      int strokeColorBottomInnerColor =
          ServiceLocator.ColorLookup.getColor(context, R.color.design_fab_stroke_end_inner_color
          );
      int strokeColorBottomOuterColor =
          ServiceLocator.ColorLookup.getColor(context, R.color.design_fab_stroke_end_outer_color
          );
      borderDrawable.topOuterStrokeColor = strokeColorTopOuterColor;
      borderDrawable.topInnerStrokeColor = strokeColorTopInnerColor;
      borderDrawable.bottomInnerStrokeColor = strokeColorBottomInnerColor;
      borderDrawable.bottomOuterStrokeColor = strokeColorBottomOuterColor;
      float width = borderWidth;
      // The paint stroke is 1.3333 times the border width; for example, a width of 3 gives a
      // stroke of about 4. Nothing is redrawn when the width is unchanged.
      if (borderDrawable.borderWidth != width) {
        borderDrawable.borderWidth = width;
        borderDrawable.paint.setStrokeWidth(width * 1.3333F);
        borderDrawable.invalidateShader = true;
        borderDrawable.invalidateSelf();
      }
      // Resolves the tint for the border's current state and keeps the previous colour when the
      // list has no entry for it.
      if (backgroundTint != null) {
        borderDrawable.currentBorderTintColor = backgroundTint.getColorForState(borderDrawable.getState(),
            borderDrawable.currentBorderTintColor);
      }
      borderDrawable.borderTint = backgroundTint;
      borderDrawable.invalidateShader = true;
      borderDrawable.invalidateSelf();
      d = borderDrawable;
      // The border comes first and the shape second, so the shape is drawn over the border.
      Drawable[] layers = new Drawable[] {d, b};
      buttonDrawable = new LayerDrawable(layers);
    } else {
      d = null;
      buttonDrawable = b;
    }

    RippleDrawable rippleDrawable =
        new RippleDrawable(RippleColors.toRippleColor(rippleColor), buttonDrawable, null);
    this.c = rippleDrawable;
    this.e = c;
  }

  @Override
  public final void l(ColorStateList rippleColor) {
    Drawable rippleDrawable = c;
    // Only a RippleDrawable can be recoloured in place; anything else is handed to the superclass.
    if (rippleDrawable instanceof RippleDrawable) {
      ((RippleDrawable) rippleDrawable).setColor(RippleColors.toRippleColor(rippleColor));
    } else {
      super.l(rippleColor);
    }
  }

  public final ShapeBackgroundDrawable createShapeDrawable() {
    ShapeAppearance shapeAppearance = a;
    return new StatefulShapeDrawable(shapeAppearance);
  }

  @Override
  public final boolean n() {
    return ((FloatingActionButton.b) y).this$0.F
        || (f && x.getSizeDimension() < k);
  }

  @Override
  public final void g() {
  }

  @Override
  public final void i(int[] stateSet) {
  }

  @Override
  public final void h() {
    p();
  }

  @Override
  public final void j(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
    // Each state set gets an animator that sets elevation at once and moves translation Z over 100
    // ms. A StateListAnimator uses the first entry that matches, so the order of addition matters.
    StateListAnimator stateListAnimator = new StateListAnimator();

    stateListAnimator.addState(
        F,
        createElevationAnimator(elevation, pressedTranslationZ)
    );
    stateListAnimator.addState(
        G,
        createElevationAnimator(elevation, hoveredFocusedTranslationZ)
    );
    stateListAnimator.addState(
        H,
        createElevationAnimator(elevation, hoveredFocusedTranslationZ)
    );
    stateListAnimator.addState(
        I,
        createElevationAnimator(elevation, hoveredFocusedTranslationZ)
    );

    // This entry plays its two steps one after the other rather than together: elevation jumps
    // first, then translation Z returns to 0 over 100 ms.
    AnimatorSet set = new AnimatorSet();
    ArrayList<Animator> animators = new ArrayList<>();
    animators.add(ObjectAnimator.ofFloat(x, "elevation", elevation).setDuration(0));
    animators.add(ObjectAnimator.ofFloat(x, View.TRANSLATION_Z, 0.0f).setDuration(100));
    set.playSequentially(animators.toArray(new Animator[0]));
    set.setInterpolator(E);
    stateListAnimator.addState(
        J,
        set
    );

    // The last entry brings elevation and translation Z to 0.
    stateListAnimator.addState(
        K,
        createElevationAnimator(0.0f, 0.0f)
    );
    x.setStateListAnimator(stateListAnimator);
    if (n()) {
      p();
    }
  }

  /**
   * Both animators start together. Elevation has zero duration, so it jumps to its target while
   * translation Z animates over 100 ms.
   */
  public final AnimatorSet createElevationAnimator(float elevation, float targetTranslationZ) {
    AnimatorSet set = new AnimatorSet();
    ObjectAnimator elevate =
        ObjectAnimator
            .ofFloat(x, "elevation", elevation)
            .setDuration(0);

    ObjectAnimator translationZ =
        ObjectAnimator
            .ofFloat(x, View.TRANSLATION_Z, targetTranslationZ)
            .setDuration(100);

    set.play(elevate).with(translationZ);
    set.setInterpolator(E);
    return set;
  }

  public static final class StatefulShapeDrawable extends ShapeBackgroundDrawable {
    public StatefulShapeDrawable(ShapeAppearance shapeAppearanceModel) {
      super(shapeAppearanceModel);
    }

    @Override
    public final boolean isStateful() {
      // Always reports itself as stateful, so the view passes state changes to it.
      return true;
    }
  }

  @Override
  public final float d() {
    return x.getElevation();
  }

  @Override
  public final void e(Rect rect) {
    if (((FloatingActionButton.b) y).this$0.F) {
      super.e(rect);
    } else if (n()) {
      // Pads each side by half of k minus the size dimension; for example, k of 48 and a size of
      // 40 gives 4 on every side.
      int padding = (k - x.getSizeDimension()) / 2;
      rect.set(padding, padding, padding, padding);
    } else {
      rect.set(0, 0, 0, 0);
    }
  }

  @Override
  public final void o() {
  }
}
