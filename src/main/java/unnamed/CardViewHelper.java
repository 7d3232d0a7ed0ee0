/*
 * Builds and keeps a Material card's drawables: a shaped background, a content shape, a ripple and
 * a checked-state foreground, all sharing one ShapeAppearanceModel. The constructor resolves the
 * shape from the card's attributes and passes it to setShapeAppearance, which applies it to every
 * shape built so far. createCheckedLayer builds the ripple and layered foreground on first call,
 * and setForegroundDrawable later swaps the checked slot by id. wrapWithInsets and
 * updateContentPadding derive offsets from the card's elevation and corner geometry, and
 * updateBackgroundAndForeground installs the inset drawables on the card.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.freestylelibre.app.br.R;
import com.google.android.material.card.MaterialCardView;

public final class CardViewHelper
{
    /**
     * State set for the StateListDrawable, so the foreground drawable is shown only while the card
     * is checked.
     */
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    /**
     * About 0.7071; (1 - COS_45) * r is the distance from each adjacent edge to the point of a
     * round corner's arc at 45 degrees.
     */
    public static final double COS_45 = Math.cos(Math.toRadians(45.0));
    public final Rect canvasPadding = new Rect();
    public boolean backgroundDisabled = false;
    public final MaterialCardView card;
    public final CardShape cardShape;
    public final CardShape contentShape;
    public CardShape rippleShape;
    public boolean needsRefresh;
    public Drawable cardForeground;
    public ColorStateList tint;
    public Drawable foreground;
    public ColorStateList rippleColor;
    public ShapeAppearanceModel shapeAppearanceModel;
    public int checkedIconMargin;
    public int checkedIconSize;
    public ColorStateList strokeColor;
    public int strokeWidth;
    public LayerDrawable checkedLayer;
    public RippleDrawable rippleLayer;

    /**
     * contentShape must exist before setShapeAppearance runs so that it receives the model, and
     * the TypedArray is recycled only after its last read. Styleable index 3 of CARD_VIEW, when
     * present, overrides every corner size of the shape resolved from the card style.
     */
    public CardViewHelper(final MaterialCardView materialCardView, final AttributeSet set, final int n) {
        super();
        this.card = materialCardView;
        this.cardShape = new CardShape(materialCardView.getContext(), set, n, R.style.Widget_MaterialComponents_CardView);
        this.cardShape.initializeElevationOverlay(materialCardView.getContext());
        this.cardShape.applyShadowColor();
        final ShapeAppearanceModel a = this.cardShape.drawableState.shapeAppearanceModel;
        final ShapeAppearanceModel.Builder builder = new ShapeAppearanceModel.Builder(a);
        final TypedArray obtainStyledAttributes = materialCardView.getContext().obtainStyledAttributes(set, StyleableAttributes.CARD_VIEW, n, R.style.CardView);
        if (obtainStyledAttributes.hasValue(3)) {
            builder.setAllCornerSizes(obtainStyledAttributes.getDimension(3, 0.0f));
        }
        this.contentShape = new CardShape();
        this.setShapeAppearance(new ShapeAppearanceModel(builder));
        obtainStyledAttributes.recycle();
    }

    /**
     * Returns how far a corner of size n reaches inward. A rounded corner gives (1 - cos 45°) * n,
     * so n = 16 gives about 4.69; a cut corner gives n / 2, so 8; any other treatment gives 0.
     */
    public static float calculateCornerOffset(final CornerTreatment cornerTreatment, final float n) {
        if (cornerTreatment instanceof RoundedCornerTreatment) {
            return (float)((1.0 - CardViewHelper.COS_45) * n);
        }
        if (cornerTreatment instanceof CutCornerTreatment) {
            return n / 2.0f;
        }
        return 0.0f;
    }

    /**
     * Each corner's treatment comes from the stored shapeAppearanceModel and each size is resolved
     * against cardShape's current bounds. A 16px round top-left corner and 8px cut corners
     * elsewhere give max(4.69, 4) = 4.69.
     */
    public final float calculateMaxCornerRadius() {
        return Math.max(Math.max(calculateCornerOffset(shapeAppearanceModel.topLeftCorner, this.cardShape.getTopLeftCornerResolvedSize()), calculateCornerOffset(shapeAppearanceModel.topRightCorner, this.cardShape.drawableState.shapeAppearanceModel.topRightCornerSize.getCornerSize(this.cardShape.getBoundsAsRectF()))), Math.max(calculateCornerOffset(shapeAppearanceModel.bottomRightCorner, this.cardShape.drawableState.shapeAppearanceModel.bottomRightCornerSize.getCornerSize(this.cardShape.getBoundsAsRectF())), calculateCornerOffset(shapeAppearanceModel.bottomLeftCorner, this.cardShape.drawableState.shapeAppearanceModel.bottomLeftCornerSize.getCornerSize(this.cardShape.getBoundsAsRectF()))));
    }

    /**
     * Built once and reused afterwards. The ripple is masked by a CardShape of the current model,
     * and the layers are ripple, content shape, then the checked-state list. The id on index 2
     * lets setForegroundDrawable replace the checked drawable in place; with no foreground the
     * state list is empty and draws nothing.
     */
    public final LayerDrawable createCheckedLayer() {
        if (rippleLayer == null) {
            rippleShape = new CardShape(shapeAppearanceModel);
            rippleLayer = new RippleDrawable(rippleColor, (Drawable)null, (Drawable)rippleShape);
        }
        if (checkedLayer == null) {
            final StateListDrawable stateListDrawable = new StateListDrawable();
            final Drawable foreground = this.foreground;
            if (foreground != null) {
                stateListDrawable.addState(CardViewHelper.CHECKED_STATE_SET, foreground);
            }
            (checkedLayer = new LayerDrawable(new Drawable[] { (Drawable)rippleLayer, (Drawable)contentShape, (Drawable)stateListDrawable })).setId(2, R.id.mtrl_card_checked_layer_id);
        }
        return checkedLayer;
    }

    /**
     * With compat padding the second and fourth insets are ceil(1.5 × max elevation + corner
     * offset) and the first and third ceil(max elevation + corner offset). For example, elevation
     * 4 with no overlap prevention gives 4 and 6. Without compat padding every inset is 0.
     */
    public final InsetDrawableWrapper wrapWithInsets(final Drawable drawable) {
        int n2;
        int n;
        if (card.getUseCompatPadding()) {
            n = (int)Math.ceil(card.getMaxCardElevation() * 1.5f + (this.hasCornerOverlapPrevention() ? this.calculateMaxCornerRadius() : 0.0f));
            n2 = (int)Math.ceil(card.getMaxCardElevation() + (this.hasCornerOverlapPrevention() ? this.calculateMaxCornerRadius() : 0.0f));
        }
        else {
            n2 = 0;
            n = 0;
        }
        return new InsetDrawableWrapper(drawable, n2, n, n2, n);
    }

    /**
     * The drawable is mutated before tinting so the tint stays on this instance. If the checked
     * layer already exists, its id slot gets a fresh state list holding the new drawable;
     * otherwise createCheckedLayer picks the drawable up later. Passing null clears the checked
     * foreground.
     */
    public final void setForegroundDrawable(final Drawable foreground) {
        this.foreground = foreground;
        if (foreground != null) {
            DrawableCompat.Api21Impl.setTintList(this.foreground = foreground.mutate(), tint);
        }
        if (checkedLayer != null) {
            final StateListDrawable stateListDrawable = new StateListDrawable();
            final Drawable foreground2 = this.foreground;
            if (foreground2 != null) {
                stateListDrawable.addState(CardViewHelper.CHECKED_STATE_SET, foreground2);
            }
            checkedLayer.setDrawableByLayerId(R.id.mtrl_card_checked_layer_id, (Drawable)stateListDrawable);
        }
    }

    /**
     * rippleShape stays null until createCheckedLayer builds it from the stored model. Shadow
     * bitmap drawing is turned on only for shapes that are not plain round rects.
     */
    public final void setShapeAppearance(final ShapeAppearanceModel shapeAppearanceModel) {
        this.shapeAppearanceModel = shapeAppearanceModel;
        this.cardShape.setShapeAppearanceModel(shapeAppearanceModel);
        final CardShape cardShape = this.cardShape;
        cardShape.shadowBitmapDrawingEnabled = (cardShape.isRoundRect() ^ true);
        final CardShape contentShape = this.contentShape;
        if (contentShape != null) {
            contentShape.setShapeAppearanceModel(shapeAppearanceModel);
        }
        final CardShape rippleShape = this.rippleShape;
        if (rippleShape != null) {
            rippleShape.setShapeAppearanceModel(shapeAppearanceModel);
        }
    }

    /**
     * True only when the card prevents corner overlap, uses compat padding and has a round-rect
     * shape.
     */
    public final boolean hasCornerOverlapPrevention() {
        return this.card.getPreventCornerOverlap() && this.cardShape.isRoundRect() && this.card.getUseCompatPadding();
    }

    /**
     * Padding on each side is the corner offset minus (1 - cos 45°) × card radius, truncated to
     * int, plus canvasPadding on that side. The corner offset counts when overlap prevention is on
     * and the shape is not a round rect, or when hasCornerOverlapPrevention holds. The subtraction
     * applies only when overlap prevention and compat padding are both on. For example, offset
     * 4.69 with card radius 8 gives (int)(4.69 - 2.34) = 2.
     */
    public final void updateContentPadding() {
        final float n = 0.0f;
        boolean b;
        if ((this.card.getPreventCornerOverlap() && !this.cardShape.isRoundRect()) || this.hasCornerOverlapPrevention()) {
            b = true;
        }
        else {
            b = false;
        }
        float calculateMaxCornerRadius;
        if (b) {
            calculateMaxCornerRadius = this.calculateMaxCornerRadius();
        }
        else {
            calculateMaxCornerRadius = 0.0f;
        }
        float n2 = n;
        if (this.card.getPreventCornerOverlap()) {
            n2 = n;
            if (this.card.getUseCompatPadding()) {
                n2 = (float)((1.0 - CardViewHelper.COS_45) * this.card.getCardViewRadius());
            }
        }
        final int n3 = (int)(calculateMaxCornerRadius - n2);
        final MaterialCardView card = this.card;
        final Rect canvasPadding = this.canvasPadding;
        card.setAncestorContentPadding(n3 + canvasPadding.left, n3 + canvasPadding.top, n3 + canvasPadding.right, n3 + canvasPadding.bottom);
    }

    /**
     * The background is replaced only when it is not disabled. The foreground is always
     * reinstalled, wrapped with the same insets so both layers line up.
     */
    public final void updateBackgroundAndForeground() {
        if (!backgroundDisabled) {
            this.card.setBackgroundInternal((Drawable)this.wrapWithInsets((Drawable)this.cardShape));
        }
        this.card.setForeground((Drawable)this.wrapWithInsets(cardForeground));
    }
}
