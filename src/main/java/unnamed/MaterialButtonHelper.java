/*
 * Builds and keeps up to date the background of a MaterialButton. The background is a
 * RippleDrawable whose content is an InsetDrawable around a LayerDrawable with two shape layers, a
 * surface layer at index 0 and the main layer at index 1, plus a shape mask. getShapeLayer and
 * getContentLayer reach into that structure, so they return null until buildBackground has run.
 * The fields hold configuration that buildBackground and updateTintColors read, so they must be
 * set before those calls.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import com.freestylelibre.app.br.R;
import com.google.android.material.button.MaterialButton;

import java.util.WeakHashMap;

public final class MaterialButtonHelper {

    public final MaterialButton button;
    public ShapeAppearance shapeModel;
    public int insetBottom;
    public int insetTop;
    public int insetLeft;
    public int insetRight;
    public int cornerRadius;
    public int strokeWidth;

    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    public ColorStateList fillColor;
    public ColorStateList rippleColor;

    public int minWidth;
    public RippleDrawable rippleDrawable;
    public boolean checkable;

    public ShapeLayerDrawable maskDrawable;

    public boolean useSurfaceColor = false;
    public boolean backgroundDrawableSet = false;

    public boolean pressedState = false;

    public MaterialButtonHelper(MaterialButton materialButton, ShapeAppearance shapeAppearance) {
        this.button = materialButton;
        this.shapeModel = shapeAppearance;
    }

    public final ShapeAppearanceTarget getContentLayer() {
        // Returns null without a ripple or with fewer than two layers; otherwise layer 2 if
        // present, else layer 1, cast to ShapeAppearanceTarget.
        RippleDrawable ripple = this.rippleDrawable;
        if (ripple == null || ripple.getNumberOfLayers() <= 1) {
            return null;
        }
        if (this.rippleDrawable.getNumberOfLayers() > 2) {
            return (ShapeAppearanceTarget) this.rippleDrawable.getDrawable(2);
        }
        return (ShapeAppearanceTarget) this.rippleDrawable.getDrawable(1);
    }

    public final ShapeLayerDrawable getShapeLayer(boolean surface) {
        RippleDrawable ripple = this.rippleDrawable;
        if (ripple == null || ripple.getNumberOfLayers() <= 0) {
            return null;
        }
        // Goes from ripple layer 0 through the InsetDrawable to the LayerDrawable; true picks the
        // surface layer (index 0) and false the main layer (index 1), matching the order in
        // buildBackground.
        return (ShapeLayerDrawable) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(!surface ? 1 : 0);
    }

    public final void setShapeAppearance(ShapeAppearance shapeAppearance) {
        // The model is stored first so a later build uses it; the null checks let this run before
        // any background exists.
        this.shapeModel = shapeAppearance;
        if (getShapeLayer(false) != null) {
            getShapeLayer(false).setShapeAppearanceModel(shapeAppearance);
        }
        if (getShapeLayer(true) != null) {
            getShapeLayer(true).setShapeAppearanceModel(shapeAppearance);
        }
        if (getContentLayer() != null) {
            getContentLayer().setShapeAppearanceModel(shapeAppearance);
        }
    }

    /**
     * The padding shifts by the change in each inset, so content keeps its place inside the inset
     * background; for example, top padding 10 with the inset going from 6 to 4 gives 8.
     */
    public final void updatePadding(int newInsetTop, int newInsetBottom) {
        MaterialButton materialButton = this.button;
        WeakHashMap<View, PropertyAnimator> animators = AccessibilityHelper.animatorMap;
        int paddingStart = ((AccessibilityHelper.ViewCompatImpl) null).getPaddingStart(materialButton);
        int paddingTop = this.button.getPaddingTop();
        int paddingEnd = ((AccessibilityHelper.ViewCompatImpl) null).getPaddingEnd(this.button);
        int paddingBottom = this.button.getPaddingBottom();
        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        this.insetBottom = newInsetBottom;
        this.insetTop = newInsetTop;
        // The background is rebuilt so the InsetDrawable uses the new insets, unless
        // backgroundDrawableSet is true.
        if (!this.backgroundDrawableSet) {
            buildBackground();
        }
        ((AccessibilityHelper.ViewCompatImpl) null).setPaddingRelative(this.button, paddingStart, (paddingTop + newInsetTop) - oldInsetTop, paddingEnd, (paddingBottom + newInsetBottom) - oldInsetBottom);
    }

    /**
     * The main layer takes the tint list and mode; its stroke width comes from the cornerRadius
     * field and its stroke color from fillColor.
     */
    public final void buildBackground() {
        MaterialButton materialButton = this.button;
        ShapeLayerDrawable background = new ShapeLayerDrawable(this.shapeModel);
        background.initElevationOverlay(this.button.getContext());
        DrawableTints.Impl.setTintList(background, this.tintList);
        PorterDuff.Mode mode = this.tintMode;
        if (mode != null) {
            DrawableTints.Impl.setTintMode(background, mode);
        }
        float backgroundWidth = (float) this.cornerRadius;
        ColorStateList colorStateList = this.fillColor;
        background.drawableState.strokeWidth = backgroundWidth;
        background.invalidateSelf();
        background.setStrokeColor(colorStateList);
        ShapeLayerDrawable surface = new ShapeLayerDrawable(this.shapeModel);
        // The surface layer is tinted 0, which is transparent. Its stroke uses the colorSurface
        // attribute value when useSurfaceColor is set, and 0 otherwise.
        surface.setTint(0);
        float surfaceWidth = (float) this.cornerRadius;
        int surfaceColor = this.useSurfaceColor ? CommonUtils.getViewStyleId(R.attr.colorSurface, this.button) : 0;
        surface.drawableState.strokeWidth = surfaceWidth;
        surface.invalidateSelf();
        surface.setStrokeColor(ColorStateList.valueOf(surfaceColor));
        // Tint -1 is opaque white, so the mask covers the whole shape; it is also stored in
        // maskDrawable.
        DrawableTints.Impl.setTint(this.maskDrawable = new ShapeLayerDrawable(this.shapeModel), -1);
        ColorStateList rippleColors = RippleColors.sanitize(this.rippleColor);
        Drawable[] layers = {surface, background};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        int left = this.insetLeft;
        int top = this.insetTop;
        int right = this.insetRight;
        int bottom = this.insetBottom;
        InsetDrawable insetDrawable = new InsetDrawable(layerDrawable, left, top, right, bottom);
        ShapeLayerDrawable mask = this.maskDrawable;
        this.rippleDrawable = new RippleDrawable(rippleColors, insetDrawable, mask);
        materialButton.setInternalBackground(this.rippleDrawable);
        // getShapeLayer reads this.rippleDrawable, so this lookup must follow the assignment
        // above; the strokeWidth field becomes the main layer's elevation.
        ShapeLayerDrawable shapeLayer = getShapeLayer(false);
        if (shapeLayer != null) {
            shapeLayer.setElevation((float) this.strokeWidth);
        }
    }

    public final void updateTintColors() {
        // Re-applies stroke width and color to the existing layers without rebuilding them; the
        // surface layer is updated only when the main layer exists.
        ShapeLayerDrawable shapeLayer = getShapeLayer(false);
        ShapeLayerDrawable surfaceLayer = getShapeLayer(true);
        if (shapeLayer != null) {
            float shapeWidth = (float) this.cornerRadius;
            ColorStateList colorStateList = this.fillColor;
            shapeLayer.drawableState.strokeWidth = shapeWidth;
            shapeLayer.invalidateSelf();
            shapeLayer.setStrokeColor(colorStateList);
            if (surfaceLayer != null) {
                float surfaceWidth = (float) this.cornerRadius;
                int surfaceColor = this.useSurfaceColor ? CommonUtils.getViewStyleId(R.attr.colorSurface, this.button) : 0;
                surfaceLayer.drawableState.strokeWidth = surfaceWidth;
                surfaceLayer.invalidateSelf();
                surfaceLayer.setStrokeColor(ColorStateList.valueOf(surfaceColor));
            }
        }
    }
}
