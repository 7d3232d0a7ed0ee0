/*
 * Collects unrelated static helpers behind a stateless singleton that also implements several
 * small callback interfaces; none of the callbacks keeps state. The helpers cover styleable
 * attribute tables, lookups of types stored in serialized Kotlin metadata (a flag bit picks an
 * inline value or a type-table id), replacement of arguments and annotations on Kotlin types,
 * host-name canonicalization, zip extraction confined to a target directory, drawable scaling and
 * tinting, and linking notes to glucose readings. The host and zip helpers run in a fixed order:
 * canonicalizeHost calls parseIpv6Address before formatting, and copyFile calls unzipFile, which
 * checks every entry path through resolveZipEntry before writing. The precondition helpers throw
 * at once and return nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;
import com.torvodor.app.core.App;
import com.torvodor.app.database.NoteEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.IDN;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlinx.serialization.KSerializer;

import org.checkerframework.checker.nullness.qual.EnsuresNonNull;
import org.joda.time.DateTime;

public class SharedUtils implements DefaultProvider, FlexibleTypeCreator, MapConstructor, ScaledValueParser,
        ViewLifecycleListener, ValueResolver {
    /**
     * One of four separately built instances of this class. All fields in the class are static, so
     * the instances have no state of their own and behave the same.
     */
    public static final SharedUtils INSTANCE = new SharedUtils();
    public static final SharedUtils DEFAULT_INSTANCE = new SharedUtils();
    /**
     * A shared zero-length serializer array, so callers that need an empty array can reuse this
     * one instead of allocating their own.
     */
    public static final KSerializer[] EMPTY_SERIALIZERS = new KSerializer[0];
    /**
     * Each int array below lists attribute ids in the form used with obtainStyledAttributes, where
     * position i in the array is index i in the returned TypedArray. Readers index by position, so
     * inserting, removing or reordering an entry shifts every later index. Entries mix framework
     * attributes (android.R.attr) with the app's own R.attr.
     */
    public static final int[] APP_BAR_LAYOUT = {android.R.attr.background, android.R.attr.touchscreenBlocksFocus,
            android.R.attr.keyboardNavigationCluster, com.freestylelibre.app.br.R.attr.elevation,
            com.freestylelibre.app.br.R.attr.expanded, com.freestylelibre.app.br.R.attr.liftOnScroll,
            com.freestylelibre.app.br.R.attr.liftOnScrollTargetViewId,
            com.freestylelibre.app.br.R.attr.statusBarForeground};
    public static final int[] APP_BAR_LAYOUT_LAYOUT = {com.freestylelibre.app.br.R.attr.layout_scrollFlags,
            com.freestylelibre.app.br.R.attr.layout_scrollInterpolator};
    public static final int[] BADGE = {com.freestylelibre.app.br.R.attr.backgroundColor,
            com.freestylelibre.app.br.R.attr.badgeGravity, com.freestylelibre.app.br.R.attr.badgeTextColor,
            com.freestylelibre.app.br.R.attr.horizontalOffset, com.freestylelibre.app.br.R.attr.maxCharacterCount,
            com.freestylelibre.app.br.R.attr.number, com.freestylelibre.app.br.R.attr.verticalOffset};
    public static final int[] BASE_PROGRESS_INDICATOR = {android.R.attr.indeterminate,
            com.freestylelibre.app.br.R.attr.hideAnimationBehavior,
            com.freestylelibre.app.br.R.attr.indicatorColor, com.freestylelibre.app.br.R.attr.minHideDelay,
            com.freestylelibre.app.br.R.attr.showAnimationBehavior, com.freestylelibre.app.br.R.attr.showDelay,
            com.freestylelibre.app.br.R.attr.trackColor, com.freestylelibre.app.br.R.attr.trackCornerRadius,
            com.freestylelibre.app.br.R.attr.trackThickness};
    public static final int[] BOTTOM_APP_BAR = {com.freestylelibre.app.br.R.attr.backgroundTint,
            com.freestylelibre.app.br.R.attr.elevation, com.freestylelibre.app.br.R.attr.fabAlignmentMode,
            com.freestylelibre.app.br.R.attr.fabAnimationMode, com.freestylelibre.app.br.R.attr.fabCradleMargin,
            com.freestylelibre.app.br.R.attr.fabCradleRoundedCornerRadius,
            com.freestylelibre.app.br.R.attr.fabCradleVerticalOffset, com.freestylelibre.app.br.R.attr.hideOnScroll,
            com.freestylelibre.app.br.R.attr.paddingBottomSystemWindowInsets,
            com.freestylelibre.app.br.R.attr.paddingLeftSystemWindowInsets,
            com.freestylelibre.app.br.R.attr.paddingRightSystemWindowInsets};
    /**
     * A one-element table, so its only TypedArray index is 0.
     */
    public static final int[] BOTTOM_NAVIGATION_VIEW = {
            com.freestylelibre.app.br.R.attr.itemHorizontalTranslationEnabled};
    public static final int[] BOTTOM_SHEET_BEHAVIOR_LAYOUT = {android.R.attr.maxWidth, android.R.attr.elevation,
            com.freestylelibre.app.br.R.attr.backgroundTint, com.freestylelibre.app.br.R.attr.behavior_draggable,
            com.freestylelibre.app.br.R.attr.behavior_expandedOffset,
            com.freestylelibre.app.br.R.attr.behavior_fitToContents,
            com.freestylelibre.app.br.R.attr.behavior_halfExpandedRatio,
            com.freestylelibre.app.br.R.attr.behavior_hideable, com.freestylelibre.app.br.R.attr.behavior_peekHeight,
            com.freestylelibre.app.br.R.attr.behavior_saveFlags,
            com.freestylelibre.app.br.R.attr.behavior_skipCollapsed,
            com.freestylelibre.app.br.R.attr.gestureInsetBottomIgnored,
            com.freestylelibre.app.br.R.attr.paddingBottomSystemWindowInsets,
            com.freestylelibre.app.br.R.attr.paddingLeftSystemWindowInsets,
            com.freestylelibre.app.br.R.attr.paddingRightSystemWindowInsets,
            com.freestylelibre.app.br.R.attr.paddingTopSystemWindowInsets,
            com.freestylelibre.app.br.R.attr.shapeAppearance, com.freestylelibre.app.br.R.attr.shapeAppearanceOverlay};
    public static final int[] CARD_VIEW = {android.R.attr.minWidth, android.R.attr.minHeight,
            com.freestylelibre.app.br.R.attr.cardBackgroundColor, com.freestylelibre.app.br.R.attr.cardCornerRadius,
            com.freestylelibre.app.br.R.attr.cardElevation, com.freestylelibre.app.br.R.attr.cardMaxElevation,
            com.freestylelibre.app.br.R.attr.cardPreventCornerOverlap,
            com.freestylelibre.app.br.R.attr.cardUseCompatPadding, com.freestylelibre.app.br.R.attr.contentPadding,
            com.freestylelibre.app.br.R.attr.contentPaddingBottom, com.freestylelibre.app.br.R.attr.contentPaddingLeft,
            com.freestylelibre.app.br.R.attr.contentPaddingRight, com.freestylelibre.app.br.R.attr.contentPaddingTop};
    public static final int[] CHIP = {android.R.attr.textAppearance, android.R.attr.textSize, android.R.attr.textColor,
            android.R.attr.ellipsize, android.R.attr.maxWidth, android.R.attr.text, android.R.attr.checkable,
            com.freestylelibre.app.br.R.attr.checkedIcon, com.freestylelibre.app.br.R.attr.checkedIconEnabled,
            com.freestylelibre.app.br.R.attr.checkedIconTint, com.freestylelibre.app.br.R.attr.checkedIconVisible,
            com.freestylelibre.app.br.R.attr.chipBackgroundColor, com.freestylelibre.app.br.R.attr.chipCornerRadius,
            com.freestylelibre.app.br.R.attr.chipEndPadding, com.freestylelibre.app.br.R.attr.chipIcon,
            com.freestylelibre.app.br.R.attr.chipIconEnabled, com.freestylelibre.app.br.R.attr.chipIconSize,
            com.freestylelibre.app.br.R.attr.chipIconTint, com.freestylelibre.app.br.R.attr.chipIconVisible,
            com.freestylelibre.app.br.R.attr.chipMinHeight, com.freestylelibre.app.br.R.attr.chipMinTouchTargetSize,
            com.freestylelibre.app.br.R.attr.chipStartPadding, com.freestylelibre.app.br.R.attr.chipStrokeColor,
            com.freestylelibre.app.br.R.attr.chipStrokeWidth, com.freestylelibre.app.br.R.attr.chipSurfaceColor,
            com.freestylelibre.app.br.R.attr.closeIcon, com.freestylelibre.app.br.R.attr.closeIconEnabled,
            com.freestylelibre.app.br.R.attr.closeIconEndPadding, com.freestylelibre.app.br.R.attr.closeIconSize,
            com.freestylelibre.app.br.R.attr.closeIconStartPadding, com.freestylelibre.app.br.R.attr.closeIconTint,
            com.freestylelibre.app.br.R.attr.closeIconVisible,
            com.freestylelibre.app.br.R.attr.ensureMinTouchTargetSize, com.freestylelibre.app.br.R.attr.hideMotionSpec,
            com.freestylelibre.app.br.R.attr.iconEndPadding, com.freestylelibre.app.br.R.attr.iconStartPadding,
            com.freestylelibre.app.br.R.attr.rippleColor, com.freestylelibre.app.br.R.attr.shapeAppearance,
            com.freestylelibre.app.br.R.attr.shapeAppearanceOverlay, com.freestylelibre.app.br.R.attr.showMotionSpec,
            com.freestylelibre.app.br.R.attr.textEndPadding, com.freestylelibre.app.br.R.attr.textStartPadding};
    public static final int[] CHIP_GROUP = {com.freestylelibre.app.br.R.attr.checkedChip,
            com.freestylelibre.app.br.R.attr.chipSpacing, com.freestylelibre.app.br.R.attr.chipSpacingHorizontal,
            com.freestylelibre.app.br.R.attr.chipSpacingVertical, com.freestylelibre.app.br.R.attr.selectionRequired,
            com.freestylelibre.app.br.R.attr.singleLine, com.freestylelibre.app.br.R.attr.singleSelection};
    public static final int[] CIRCULAR_PROGRESS_INDICATOR = {
            com.freestylelibre.app.br.R.attr.indicatorDirectionCircular,
            com.freestylelibre.app.br.R.attr.indicatorInset, com.freestylelibre.app.br.R.attr.indicatorSize};
    public static final int[] CLOCK_FACE_VIEW = {com.freestylelibre.app.br.R.attr.clockFaceBackgroundColor,
            com.freestylelibre.app.br.R.attr.clockNumberTextColor};
    public static final int[] CLOCK_HAND_VIEW = {com.freestylelibre.app.br.R.attr.clockHandColor,
            com.freestylelibre.app.br.R.attr.materialCircleRadius, com.freestylelibre.app.br.R.attr.selectorSize};
    public static final int[] COLLAPSING_TOOLBAR_LAYOUT = {com.freestylelibre.app.br.R.attr.collapsedTitleGravity,
            com.freestylelibre.app.br.R.attr.collapsedTitleTextAppearance,
            com.freestylelibre.app.br.R.attr.contentScrim, com.freestylelibre.app.br.R.attr.expandedTitleGravity,
            com.freestylelibre.app.br.R.attr.expandedTitleMargin,
            com.freestylelibre.app.br.R.attr.expandedTitleMarginBottom,
            com.freestylelibre.app.br.R.attr.expandedTitleMarginEnd,
            com.freestylelibre.app.br.R.attr.expandedTitleMarginStart,
            com.freestylelibre.app.br.R.attr.expandedTitleMarginTop,
            com.freestylelibre.app.br.R.attr.expandedTitleTextAppearance, com.freestylelibre.app.br.R.attr.maxLines,
            com.freestylelibre.app.br.R.attr.scrimAnimationDuration,
            com.freestylelibre.app.br.R.attr.scrimVisibleHeightTrigger, com.freestylelibre.app.br.R.attr.statusBarScrim,
            com.freestylelibre.app.br.R.attr.title, com.freestylelibre.app.br.R.attr.titleCollapseMode,
            com.freestylelibre.app.br.R.attr.titleEnabled, com.freestylelibre.app.br.R.attr.toolbarId};
    public static final int[] COLLAPSING_TOOLBAR_LAYOUT_LAYOUT = {com.freestylelibre.app.br.R.attr.layout_collapseMode,
            com.freestylelibre.app.br.R.attr.layout_collapseParallaxMultiplier};
    public static final int[] EXTENDED_FLOATING_ACTION_BUTTON = {com.freestylelibre.app.br.R.attr.collapsedSize,
            com.freestylelibre.app.br.R.attr.elevation, com.freestylelibre.app.br.R.attr.extendMotionSpec,
            com.freestylelibre.app.br.R.attr.hideMotionSpec, com.freestylelibre.app.br.R.attr.showMotionSpec,
            com.freestylelibre.app.br.R.attr.shrinkMotionSpec};
    public static final int[] EXTENDED_FLOATING_ACTION_BUTTON_BEHAVIOR_LAYOUT = {
            com.freestylelibre.app.br.R.attr.behavior_autoHide,
            com.freestylelibre.app.br.R.attr.behavior_autoShrink};
    public static final int[] FLOATING_ACTION_BUTTON = {android.R.attr.enabled,
            com.freestylelibre.app.br.R.attr.backgroundTint,
            com.freestylelibre.app.br.R.attr.backgroundTintMode, com.freestylelibre.app.br.R.attr.borderWidth,
            com.freestylelibre.app.br.R.attr.elevation, com.freestylelibre.app.br.R.attr.ensureMinTouchTargetSize,
            com.freestylelibre.app.br.R.attr.fabCustomSize, com.freestylelibre.app.br.R.attr.fabSize,
            com.freestylelibre.app.br.R.attr.hideMotionSpec,
            com.freestylelibre.app.br.R.attr.hoveredFocusedTranslationZ, com.freestylelibre.app.br.R.attr.maxImageSize,
            com.freestylelibre.app.br.R.attr.pressedTranslationZ, com.freestylelibre.app.br.R.attr.rippleColor,
            com.freestylelibre.app.br.R.attr.shapeAppearance, com.freestylelibre.app.br.R.attr.shapeAppearanceOverlay,
            com.freestylelibre.app.br.R.attr.showMotionSpec, com.freestylelibre.app.br.R.attr.useCompatPadding};
    public static final int[] FLOATING_ACTION_BUTTON_BEHAVIOR_LAYOUT = {
            com.freestylelibre.app.br.R.attr.behavior_autoHide};
    public static final int[] FLOW_LAYOUT = {com.freestylelibre.app.br.R.attr.itemSpacing,
            com.freestylelibre.app.br.R.attr.lineSpacing};
    public static final int[] FOREGROUND_LINEAR_LAYOUT = {android.R.attr.foreground,
            android.R.attr.foregroundGravity, com.freestylelibre.app.br.R.attr.foregroundInsidePadding};
    /**
     * Holds the same four system-window-inset padding attributes that appear inside BOTTOM_APP_BAR
     * and BOTTOM_SHEET_BEHAVIOR_LAYOUT.
     */
    public static final int[] INSETS = {com.freestylelibre.app.br.R.attr.paddingBottomSystemWindowInsets,
            com.freestylelibre.app.br.R.attr.paddingLeftSystemWindowInsets,
            com.freestylelibre.app.br.R.attr.paddingRightSystemWindowInsets,
            com.freestylelibre.app.br.R.attr.paddingTopSystemWindowInsets};
    public static final int[] LINEAR_PROGRESS_INDICATOR = {
            com.freestylelibre.app.br.R.attr.indeterminateAnimationType,
            com.freestylelibre.app.br.R.attr.indicatorDirectionLinear};
    /**
     * Only the framework inputType attribute, read at index 0.
     */
    public static final int[] MATERIAL_AUTO_COMPLETE_TEXT_VIEW = {android.R.attr.inputType};
    public static final int[] MATERIAL_BUTTON = {android.R.attr.background, android.R.attr.insetLeft,
            android.R.attr.insetRight,
            android.R.attr.insetTop, android.R.attr.insetBottom, android.R.attr.checkable,
            com.freestylelibre.app.br.R.attr.backgroundTint, com.freestylelibre.app.br.R.attr.backgroundTintMode,
            com.freestylelibre.app.br.R.attr.cornerRadius, com.freestylelibre.app.br.R.attr.elevation,
            com.freestylelibre.app.br.R.attr.icon, com.freestylelibre.app.br.R.attr.iconGravity,
            com.freestylelibre.app.br.R.attr.iconPadding, com.freestylelibre.app.br.R.attr.iconSize,
            com.freestylelibre.app.br.R.attr.iconTint, com.freestylelibre.app.br.R.attr.iconTintMode,
            com.freestylelibre.app.br.R.attr.rippleColor, com.freestylelibre.app.br.R.attr.shapeAppearance,
            com.freestylelibre.app.br.R.attr.shapeAppearanceOverlay, com.freestylelibre.app.br.R.attr.strokeColor,
            com.freestylelibre.app.br.R.attr.strokeWidth};
    public static final int[] MATERIAL_BUTTON_TOGGLE_GROUP = {com.freestylelibre.app.br.R.attr.checkedButton,
            com.freestylelibre.app.br.R.attr.selectionRequired, com.freestylelibre.app.br.R.attr.singleSelection};
    public static final int[] MATERIAL_CALENDAR = {android.R.attr.windowFullscreen,
            com.freestylelibre.app.br.R.attr.dayInvalidStyle,
            com.freestylelibre.app.br.R.attr.daySelectedStyle, com.freestylelibre.app.br.R.attr.dayStyle,
            com.freestylelibre.app.br.R.attr.dayTodayStyle, com.freestylelibre.app.br.R.attr.nestedScrollable,
            com.freestylelibre.app.br.R.attr.rangeFillColor, com.freestylelibre.app.br.R.attr.yearSelectedStyle,
            com.freestylelibre.app.br.R.attr.yearStyle, com.freestylelibre.app.br.R.attr.yearTodayStyle};
    public static final int[] MATERIAL_CALENDAR_ITEM = {android.R.attr.insetLeft, android.R.attr.insetRight,
            android.R.attr.insetTop,
            android.R.attr.insetBottom, com.freestylelibre.app.br.R.attr.itemFillColor,
            com.freestylelibre.app.br.R.attr.itemShapeAppearance,
            com.freestylelibre.app.br.R.attr.itemShapeAppearanceOverlay,
            com.freestylelibre.app.br.R.attr.itemStrokeColor, com.freestylelibre.app.br.R.attr.itemStrokeWidth,
            com.freestylelibre.app.br.R.attr.itemTextColor};
    public static final int[] MATERIAL_CARD_VIEW = {android.R.attr.checkable,
            com.freestylelibre.app.br.R.attr.cardForegroundColor,
            com.freestylelibre.app.br.R.attr.checkedIcon, com.freestylelibre.app.br.R.attr.checkedIconMargin,
            com.freestylelibre.app.br.R.attr.checkedIconSize, com.freestylelibre.app.br.R.attr.checkedIconTint,
            com.freestylelibre.app.br.R.attr.rippleColor, com.freestylelibre.app.br.R.attr.shapeAppearance,
            com.freestylelibre.app.br.R.attr.shapeAppearanceOverlay, com.freestylelibre.app.br.R.attr.state_dragged,
            com.freestylelibre.app.br.R.attr.strokeColor, com.freestylelibre.app.br.R.attr.strokeWidth};
    /**
     * Same contents, in the same order, as MATERIAL_RADIO_BUTTON below, so both resolve to the
     * same indices.
     */
    public static final int[] MATERIAL_CHECK_BOX = {com.freestylelibre.app.br.R.attr.buttonTint,
            com.freestylelibre.app.br.R.attr.useMaterialThemeColors};
    public static final int[] MATERIAL_RADIO_BUTTON = {com.freestylelibre.app.br.R.attr.buttonTint,
            com.freestylelibre.app.br.R.attr.useMaterialThemeColors};
    public static final int[] MATERIAL_SHAPE = {com.freestylelibre.app.br.R.attr.shapeAppearance,
            com.freestylelibre.app.br.R.attr.shapeAppearanceOverlay};
    public static final int[] MATERIAL_TEXT_APPEARANCE = {android.R.attr.letterSpacing, android.R.attr.lineHeight,
            com.freestylelibre.app.br.R.attr.lineHeight};
    public static final int[] MATERIAL_TEXT_VIEW = {android.R.attr.textAppearance, android.R.attr.lineHeight,
            com.freestylelibre.app.br.R.attr.lineHeight};
    public static final int[] MATERIAL_TOOLBAR = {com.freestylelibre.app.br.R.attr.navigationIconTint,
            com.freestylelibre.app.br.R.attr.subtitleCentered, com.freestylelibre.app.br.R.attr.titleCentered};
    public static final int[] NAVIGATION_BAR_VIEW = {com.freestylelibre.app.br.R.attr.backgroundTint,
            com.freestylelibre.app.br.R.attr.elevation, com.freestylelibre.app.br.R.attr.itemBackground,
            com.freestylelibre.app.br.R.attr.itemIconSize, com.freestylelibre.app.br.R.attr.itemIconTint,
            com.freestylelibre.app.br.R.attr.itemRippleColor, com.freestylelibre.app.br.R.attr.itemTextAppearanceActive,
            com.freestylelibre.app.br.R.attr.itemTextAppearanceInactive, com.freestylelibre.app.br.R.attr.itemTextColor,
            com.freestylelibre.app.br.R.attr.labelVisibilityMode, com.freestylelibre.app.br.R.attr.menu};
    public static final int[] NAVIGATION_RAIL_VIEW = {com.freestylelibre.app.br.R.attr.headerLayout,
            com.freestylelibre.app.br.R.attr.menuGravity};
    public static final int[] NAVIGATION_VIEW = {android.R.attr.background, android.R.attr.fitsSystemWindows,
            android.R.attr.maxWidth, com.freestylelibre.app.br.R.attr.elevation,
            com.freestylelibre.app.br.R.attr.headerLayout, com.freestylelibre.app.br.R.attr.itemBackground,
            com.freestylelibre.app.br.R.attr.itemHorizontalPadding, com.freestylelibre.app.br.R.attr.itemIconPadding,
            com.freestylelibre.app.br.R.attr.itemIconSize, com.freestylelibre.app.br.R.attr.itemIconTint,
            com.freestylelibre.app.br.R.attr.itemMaxLines, com.freestylelibre.app.br.R.attr.itemShapeAppearance,
            com.freestylelibre.app.br.R.attr.itemShapeAppearanceOverlay,
            com.freestylelibre.app.br.R.attr.itemShapeFillColor, com.freestylelibre.app.br.R.attr.itemShapeInsetBottom,
            com.freestylelibre.app.br.R.attr.itemShapeInsetEnd, com.freestylelibre.app.br.R.attr.itemShapeInsetStart,
            com.freestylelibre.app.br.R.attr.itemShapeInsetTop, com.freestylelibre.app.br.R.attr.itemTextAppearance,
            com.freestylelibre.app.br.R.attr.itemTextColor, com.freestylelibre.app.br.R.attr.menu,
            com.freestylelibre.app.br.R.attr.shapeAppearance, com.freestylelibre.app.br.R.attr.shapeAppearanceOverlay};
    public static final int[] RADIAL_VIEW_GROUP = {com.freestylelibre.app.br.R.attr.materialCircleRadius};
    public static final int[] RANGE_SLIDER = {com.freestylelibre.app.br.R.attr.minSeparation,
            com.freestylelibre.app.br.R.attr.values};
    public static final int[] SCRIM_INSETS_FRAME_LAYOUT = {com.freestylelibre.app.br.R.attr.insetForeground};
    public static final int[] SCROLLING_VIEW_BEHAVIOR_LAYOUT = {com.freestylelibre.app.br.R.attr.behavior_overlapTop};
    public static final int[] SHAPE_APPEARANCE = {com.freestylelibre.app.br.R.attr.cornerFamily,
            com.freestylelibre.app.br.R.attr.cornerFamilyBottomLeft,
            com.freestylelibre.app.br.R.attr.cornerFamilyBottomRight,
            com.freestylelibre.app.br.R.attr.cornerFamilyTopLeft, com.freestylelibre.app.br.R.attr.cornerFamilyTopRight,
            com.freestylelibre.app.br.R.attr.cornerSize, com.freestylelibre.app.br.R.attr.cornerSizeBottomLeft,
            com.freestylelibre.app.br.R.attr.cornerSizeBottomRight, com.freestylelibre.app.br.R.attr.cornerSizeTopLeft,
            com.freestylelibre.app.br.R.attr.cornerSizeTopRight};
    public static final int[] SHAPEABLE_IMAGE_VIEW = {com.freestylelibre.app.br.R.attr.contentPadding,
            com.freestylelibre.app.br.R.attr.contentPaddingBottom, com.freestylelibre.app.br.R.attr.contentPaddingEnd,
            com.freestylelibre.app.br.R.attr.contentPaddingLeft, com.freestylelibre.app.br.R.attr.contentPaddingRight,
            com.freestylelibre.app.br.R.attr.contentPaddingStart, com.freestylelibre.app.br.R.attr.contentPaddingTop,
            com.freestylelibre.app.br.R.attr.shapeAppearance, com.freestylelibre.app.br.R.attr.shapeAppearanceOverlay,
            com.freestylelibre.app.br.R.attr.strokeColor, com.freestylelibre.app.br.R.attr.strokeWidth};
    public static final int[] SLIDER = {android.R.attr.enabled, android.R.attr.value, android.R.attr.stepSize,
            android.R.attr.valueFrom, android.R.attr.valueTo, com.freestylelibre.app.br.R.attr.haloColor,
            com.freestylelibre.app.br.R.attr.haloRadius, com.freestylelibre.app.br.R.attr.labelBehavior,
            com.freestylelibre.app.br.R.attr.labelStyle, com.freestylelibre.app.br.R.attr.thumbColor,
            com.freestylelibre.app.br.R.attr.thumbElevation, com.freestylelibre.app.br.R.attr.thumbRadius,
            com.freestylelibre.app.br.R.attr.thumbStrokeColor, com.freestylelibre.app.br.R.attr.thumbStrokeWidth,
            com.freestylelibre.app.br.R.attr.tickColor, com.freestylelibre.app.br.R.attr.tickColorActive,
            com.freestylelibre.app.br.R.attr.tickColorInactive, com.freestylelibre.app.br.R.attr.tickVisible,
            com.freestylelibre.app.br.R.attr.trackColor, com.freestylelibre.app.br.R.attr.trackColorActive,
            com.freestylelibre.app.br.R.attr.trackColorInactive, com.freestylelibre.app.br.R.attr.trackHeight};
    public static final int[] SNACKBAR_LAYOUT = {android.R.attr.maxWidth,
            com.freestylelibre.app.br.R.attr.actionTextColorAlpha,
            com.freestylelibre.app.br.R.attr.animationMode,
            com.freestylelibre.app.br.R.attr.backgroundOverlayColorAlpha,
            com.freestylelibre.app.br.R.attr.backgroundTint, com.freestylelibre.app.br.R.attr.backgroundTintMode,
            com.freestylelibre.app.br.R.attr.elevation, com.freestylelibre.app.br.R.attr.maxActionInlineWidth};
    public static final int[] SWITCH_MATERIAL = {com.freestylelibre.app.br.R.attr.useMaterialThemeColors};
    /**
     * Uses only framework attributes, with no app-defined ones.
     */
    public static final int[] TAB_ITEM = {android.R.attr.icon, android.R.attr.layout, android.R.attr.text};
    public static final int[] TAB_LAYOUT = {com.freestylelibre.app.br.R.attr.tabBackground,
            com.freestylelibre.app.br.R.attr.tabContentStart, com.freestylelibre.app.br.R.attr.tabGravity,
            com.freestylelibre.app.br.R.attr.tabIconTint, com.freestylelibre.app.br.R.attr.tabIconTintMode,
            com.freestylelibre.app.br.R.attr.tabIndicator,
            com.freestylelibre.app.br.R.attr.tabIndicatorAnimationDuration,
            com.freestylelibre.app.br.R.attr.tabIndicatorAnimationMode,
            com.freestylelibre.app.br.R.attr.tabIndicatorColor, com.freestylelibre.app.br.R.attr.tabIndicatorFullWidth,
            com.freestylelibre.app.br.R.attr.tabIndicatorGravity, com.freestylelibre.app.br.R.attr.tabIndicatorHeight,
            com.freestylelibre.app.br.R.attr.tabInlineLabel, com.freestylelibre.app.br.R.attr.tabMaxWidth,
            com.freestylelibre.app.br.R.attr.tabMinWidth, com.freestylelibre.app.br.R.attr.tabMode,
            com.freestylelibre.app.br.R.attr.tabPadding, com.freestylelibre.app.br.R.attr.tabPaddingBottom,
            com.freestylelibre.app.br.R.attr.tabPaddingEnd, com.freestylelibre.app.br.R.attr.tabPaddingStart,
            com.freestylelibre.app.br.R.attr.tabPaddingTop, com.freestylelibre.app.br.R.attr.tabRippleColor,
            com.freestylelibre.app.br.R.attr.tabSelectedTextColor, com.freestylelibre.app.br.R.attr.tabTextAppearance,
            com.freestylelibre.app.br.R.attr.tabTextColor, com.freestylelibre.app.br.R.attr.tabUnboundedRipple};
    public static final int[] TEXT_APPEARANCE = {android.R.attr.textSize, android.R.attr.typeface,
            android.R.attr.textStyle,
            android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.textColorLink,
            android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy, android.R.attr.shadowRadius,
            android.R.attr.fontFamily, android.R.attr.textFontWeight, com.freestylelibre.app.br.R.attr.fontFamily,
            com.freestylelibre.app.br.R.attr.fontVariationSettings, com.freestylelibre.app.br.R.attr.textAllCaps,
            com.freestylelibre.app.br.R.attr.textLocale};
    public static final int[] TEXT_INPUT_EDIT_TEXT = {
            com.freestylelibre.app.br.R.attr.textInputLayoutFocusedRectEnabled};
    public static final int[] TEXT_INPUT_LAYOUT = {android.R.attr.enabled, android.R.attr.textColorHint,
            android.R.attr.maxWidth,
            android.R.attr.minWidth, android.R.attr.hint, com.freestylelibre.app.br.R.attr.boxBackgroundColor,
            com.freestylelibre.app.br.R.attr.boxBackgroundMode, com.freestylelibre.app.br.R.attr.boxCollapsedPaddingTop,
            com.freestylelibre.app.br.R.attr.boxCornerRadiusBottomEnd,
            com.freestylelibre.app.br.R.attr.boxCornerRadiusBottomStart,
            com.freestylelibre.app.br.R.attr.boxCornerRadiusTopEnd,
            com.freestylelibre.app.br.R.attr.boxCornerRadiusTopStart, com.freestylelibre.app.br.R.attr.boxStrokeColor,
            com.freestylelibre.app.br.R.attr.boxStrokeErrorColor, com.freestylelibre.app.br.R.attr.boxStrokeWidth,
            com.freestylelibre.app.br.R.attr.boxStrokeWidthFocused, com.freestylelibre.app.br.R.attr.counterEnabled,
            com.freestylelibre.app.br.R.attr.counterMaxLength,
            com.freestylelibre.app.br.R.attr.counterOverflowTextAppearance,
            com.freestylelibre.app.br.R.attr.counterOverflowTextColor,
            com.freestylelibre.app.br.R.attr.counterTextAppearance, com.freestylelibre.app.br.R.attr.counterTextColor,
            com.freestylelibre.app.br.R.attr.endIconCheckable,
            com.freestylelibre.app.br.R.attr.endIconContentDescription,
            com.freestylelibre.app.br.R.attr.endIconDrawable, com.freestylelibre.app.br.R.attr.endIconMode,
            com.freestylelibre.app.br.R.attr.endIconTint, com.freestylelibre.app.br.R.attr.endIconTintMode,
            com.freestylelibre.app.br.R.attr.errorContentDescription, com.freestylelibre.app.br.R.attr.errorEnabled,
            com.freestylelibre.app.br.R.attr.errorIconDrawable, com.freestylelibre.app.br.R.attr.errorIconTint,
            com.freestylelibre.app.br.R.attr.errorIconTintMode, com.freestylelibre.app.br.R.attr.errorTextAppearance,
            com.freestylelibre.app.br.R.attr.errorTextColor, com.freestylelibre.app.br.R.attr.expandedHintEnabled,
            com.freestylelibre.app.br.R.attr.helperText, com.freestylelibre.app.br.R.attr.helperTextEnabled,
            com.freestylelibre.app.br.R.attr.helperTextTextAppearance,
            com.freestylelibre.app.br.R.attr.helperTextTextColor, com.freestylelibre.app.br.R.attr.hintAnimationEnabled,
            com.freestylelibre.app.br.R.attr.hintEnabled, com.freestylelibre.app.br.R.attr.hintTextAppearance,
            com.freestylelibre.app.br.R.attr.hintTextColor,
            com.freestylelibre.app.br.R.attr.passwordToggleContentDescription,
            com.freestylelibre.app.br.R.attr.passwordToggleDrawable,
            com.freestylelibre.app.br.R.attr.passwordToggleEnabled, com.freestylelibre.app.br.R.attr.passwordToggleTint,
            com.freestylelibre.app.br.R.attr.passwordToggleTintMode, com.freestylelibre.app.br.R.attr.placeholderText,
            com.freestylelibre.app.br.R.attr.placeholderTextAppearance,
            com.freestylelibre.app.br.R.attr.placeholderTextColor, com.freestylelibre.app.br.R.attr.prefixText,
            com.freestylelibre.app.br.R.attr.prefixTextAppearance, com.freestylelibre.app.br.R.attr.prefixTextColor,
            com.freestylelibre.app.br.R.attr.shapeAppearance, com.freestylelibre.app.br.R.attr.shapeAppearanceOverlay,
            com.freestylelibre.app.br.R.attr.startIconCheckable,
            com.freestylelibre.app.br.R.attr.startIconContentDescription,
            com.freestylelibre.app.br.R.attr.startIconDrawable, com.freestylelibre.app.br.R.attr.startIconTint,
            com.freestylelibre.app.br.R.attr.startIconTintMode, com.freestylelibre.app.br.R.attr.suffixText,
            com.freestylelibre.app.br.R.attr.suffixTextAppearance, com.freestylelibre.app.br.R.attr.suffixTextColor};
    public static final int[] THEME_ENFORCEMENT = {android.R.attr.textAppearance,
            com.freestylelibre.app.br.R.attr.enforceMaterialTheme,
            com.freestylelibre.app.br.R.attr.enforceTextAppearance};
    public static final int[] TOOLTIP = {android.R.attr.textAppearance, android.R.attr.padding,
            android.R.attr.layout_margin,
            android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.text,
            com.freestylelibre.app.br.R.attr.backgroundTint};
    public static final SharedUtils SHARED_INSTANCE = new SharedUtils();
    public static final SharedUtils STATIC_INSTANCE = new SharedUtils();
    /**
     * A separate holder object, distinct from the four SharedUtils instances above.
     */
    public static final InstanceHolder HOLDER = new InstanceHolder();

    /**
     * The range 'A' to before '[' is exactly A to Z, since '[' follows 'Z' in ASCII, so accented
     * or other non-ASCII capitals return false. An index outside the string throws
     * StringIndexOutOfBoundsException from charAt. Example: ("aB", 1) gives true and ("aB", 0)
     * gives false.
     */
    public static final boolean isUpperAsciiLetter(String isUpperAsciiLetter, int i) {
        final char c = isUpperAsciiLetter.charAt(i);
        return 'A' <= c && c < '[';
    }

    /**
     * Either test is enough. Character.isWhitespace excludes non-breaking spaces, while
     * isSpaceChar accepts them, so U+00A0 returns true through the second check.
     */
    public static final boolean isWhitespaceOrSpace(final char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /**
     * Maps a one-based mode to a lazy-value strategy: 1 gives a synchronized holder, 2 a
     * safe-publication holder and 3 an unsynchronized one. Any other nonzero mode, including
     * negative ones, ends in IllegalEnumException.
     */
    public static final LazyValue createLazy(int mode, Initializer initializer) {
        ArgumentChecks.checkNotNullEnum(mode, "mode");
        // Throwing null raises NullPointerException, so mode 0 fails here before the mapping runs.
        if (mode == 0) {
            throw null;
        }
        // Shifting to zero-based lets the checks below compare against 0, 1 and 2. Example: mode 2
        // gives ordinal 1 and selects SafePublicationLazyValue.
        int ordinal = mode - 1;
        LazyValue lazy;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw new IllegalEnumException();
                }
                lazy = new UnsafeLazyValue<>(initializer);
            } else {
                lazy = new SafePublicationLazyValue<>(initializer);
            }
        } else {
            lazy = new SynchronizedLazyValue<>(initializer);
        }
        return lazy;
    }

    /**
     * Writes under the AGREEMENTS tag. A null agreement logs the message as is; otherwise the
     * message and agreement go through ArgumentChecks.concat before logging.
     */
    public static void logAgreementMessage(Object agreement, String message) {
        Preconditions.checkNotNullParameter(message, "message");
        if (agreement == null) {
            Logger2.tag("AGREEMENTS").log(message);
        } else {
            Logger2.tag("AGREEMENTS").log(ArgumentChecks.concat(message, agreement));
        }
    }

    /**
     * Bit 0x100 means the outer type is stored inline and bit 0x200 means it is referenced by id
     * through the type table. Inline is tested first, so it wins if both bits are set. With
     * neither bit set the result is null rather than an exception.
     */
    public static final ProtoType getOuterTypeOrNull(ProtoType type, TypeTable typeTable) {
        Preconditions.checkNotNullParameter(type, "<this>");
        Preconditions.checkNotNullParameter(typeTable, "typeTable");
        int flags = type.flags;
        ProtoType outerType;
        if ((flags & 0x100) == 256) {
            outerType = type.outerType;
        } else if ((flags & 0x200) == 512) {
            outerType = typeTable.get(type.outerTypeId);
        } else {
            outerType = null;
        }
        return outerType;
    }

    /**
     * Returns a fresh list on every call, filled by collectPackageFragmentsInto, so the caller
     * owns the result and may change it.
     */
    public static final ArrayList collectPackageFragments(PackageFragmentProvider collectPackageFragments,
            FqName fqName) {
        Preconditions.checkNotNullParameter(collectPackageFragments, "<this>");
        Preconditions.checkNotNullParameter(fqName, "fqName");
        ArrayList result = new ArrayList<>();
        collectPackageFragmentsInto(collectPackageFragments, fqName, result);
        return result;
    }

    /**
     * Links scan-associated notes to readings and can add notes for readings left unmatched.
     * Matching searches remaining, which is built from readings, and every match is removed from
     * remaining so a reading is linked to at most one note. Notes are visited in the TreeSet's
     * order, so when two notes could match the same reading the earlier one in that order gets it.
     */
    public static final void attachNotesToGlucose(TreeSet notes, GlucoseReadings readings,
            boolean createMissingNotes) {
        Preconditions.checkNotNullParameter(notes, "notes");
        GlucoseReadings remaining = new GlucoseReadings(readings);
        // Attach each scan note to the first matching real-time glucose reading
        for (NoteEntity entity : (TreeSet<NoteEntity>) notes) {
            // Notes not associated with a scan are skipped and keep whatever glucose they already
            // had.
            if (entity.isAssociatedToScan) {
                long timestampUTC = entity.timestampUTC;
                // Both stream filters must pass, and findFirst takes the earliest surviving
                // element in remaining's stream order. No match yields null and leaves the note
                // unchanged.
                RealTimeGlucose<DateTime> glucose = (RealTimeGlucose) remaining.stream()
                        .filter(new ListFilterPredicate(0))
                        .filter(new GlucoseTimestampPredicate(timestampUTC))
                        .findFirst()
                        .orElse(null);
                if (glucose != null) {
                    entity.glucose = glucose;
                    // Removing the reading also keeps it out of the missing-note pass below, which
                    // only sees readings left in remaining.
                    remaining.remove(glucose);
                }
            }
        }

        // Optionally create notes for the readings left without a note
        if (createMissingNotes) {
            // Runs after the note loop has finished, so adding to notes here does not disturb that
            // iteration. TreeSet.add ignores a note that compares equal to one already present.
            for (SensorGlucose<DateTime> glucose : remaining) {
                // An exact class test, so subclasses of RealTimeGlucose or CurrentGlucose match
                // neither branch and get no note.
                if (glucose.getClass().equals(RealTimeGlucose.class)) {
                    // The exact class check above already guarantees the instanceof, so the cast
                    // here never yields null.
                    RealTimeGlucose realTimeGlucose = glucose instanceof RealTimeGlucose ? (RealTimeGlucose) glucose : null;
                    notes.add(new NoteEntity(realTimeGlucose));
                } else if (glucose.getClass().equals(CurrentGlucose.class)) {
                    CurrentGlucose<DateTime> currentGlucose = glucose instanceof CurrentGlucose ? (CurrentGlucose) glucose : null;
                    if (currentGlucose != null) {
                        // CurrentGlucose notes are built with the reading's own UTC timestamp
                        // passed in explicitly, unlike the real-time branch.
                        notes.add(new NoteEntity(currentGlucose, currentGlucose.getTimestampUTC()));
                    }
                }
            }
        }
    }

    /**
     * Same inline-or-table pattern as getOuterTypeOrNull, but using bit 32 for an inline receiver
     * and bit 64 for a type-table id. Neither bit set returns null, since a function need not have
     * a receiver.
     */
    public static final ProtoType getReceiverTypeOrNull(ProtoFunction receiverTypeOrNull, TypeTable typeTable) {
        Preconditions.checkNotNullParameter(receiverTypeOrNull, "<this>");
        Preconditions.checkNotNullParameter(typeTable, "typeTable");
        int flags = receiverTypeOrNull.flags;
        ProtoType receiverType;
        if ((flags & 32) == 32) {
            receiverType = receiverTypeOrNull.receiverType;
        } else if ((flags & 64) == 64) {
            receiverType = typeTable.get(receiverTypeOrNull.receiverTypeId);
        } else {
            receiverType = null;
        }
        return receiverType;
    }

    /**
     * Short-circuits in two cases. With no new arguments and the same annotations object (compared
     * by identity, not equals) the input is returned unchanged. With no new arguments but other
     * annotations only the annotations are swapped. Otherwise a new simple type is built with the
     * same constructor and nullability, and the new arguments replace the old ones.
     */
    public static final SimpleType replaceArgumentsAndAnnotations(final SimpleType simpleType, final List list,
            final Annotations annotations) {
        Preconditions.checkNotNullParameter(simpleType, "<this>");
        Preconditions.checkNotNullParameter(list, "newArguments");
        Preconditions.checkNotNullParameter(annotations, "newAnnotations");
        if (list.isEmpty() && annotations == simpleType.getAnnotations()) {
            return simpleType;
        }
        if (list.isEmpty()) {
            return simpleType.replaceAnnotations(annotations);
        }
        return KotlinTypeFactory.simpleType(annotations, simpleType.getConstructor(), list,
                simpleType.isMarkedNullable(), null);
    }

    /**
     * Bit mask i fills in defaults for parameters the caller left out: bit 1 keeps the type's own
     * arguments, bit 2 its annotations, and bit 4 reuses newArguments for the upper bound. Bit 4
     * is applied after bit 1, so with i = 7 the upper bound gets the type's current arguments, not
     * the value passed in.
     */
    public static KotlinType withReplacedArgumentsDefault(KotlinType kotlinType, List newArguments,
            Annotations newAnnotations, List newArgumentsForUpperBound, int i) {
        if ((i & 0x1) != 0x0) {
            newArguments = kotlinType.getArguments();
        }
        if ((i & 0x2) != 0x0) {
            newAnnotations = kotlinType.getAnnotations();
        }
        if ((i & 0x4) != 0x0) {
            newArgumentsForUpperBound = newArguments;
        }
        Preconditions.checkNotNullParameter(kotlinType, "<this>");
        Preconditions.checkNotNullParameter(newArguments, "newArguments");
        Preconditions.checkNotNullParameter(newAnnotations, "newAnnotations");
        Preconditions.checkNotNullParameter(newArgumentsForUpperBound, "newArgumentsForUpperBound");
        // && binds tighter than ||, so a change happens when the non-empty new arguments are a
        // different list object from the current ones, or when the annotations object differs.
        // Empty new arguments with identical annotations fall through and return the input type
        // unchanged.
        if (!newArguments.isEmpty() && newArguments != kotlinType.getArguments()
                || newAnnotations != kotlinType.getAnnotations()) {
            final UnwrappedType unwrappedType = kotlinType.unwrap();
            // For flexible types both bounds are rebuilt: the lower bound with newArguments and
            // the upper bound with newArgumentsForUpperBound, both sharing the same annotations.
            if (unwrappedType instanceof FlexibleType) {
                final FlexibleType flexibleType = (FlexibleType) unwrappedType;
                kotlinType = KotlinTypeFactory.flexibleType(
                        replaceArgumentsAndAnnotations(flexibleType.lowerBound, newArguments, newAnnotations),
                        replaceArgumentsAndAnnotations(flexibleType.upperBound, newArgumentsForUpperBound,
                                newAnnotations));
            } else {
                // An unwrapped type must be either flexible or simple; anything else raises
                // IllegalEnumException instead of being returned unchanged.
                if (!(unwrappedType instanceof SimpleType)) {
                    throw new IllegalEnumException();
                }
                kotlinType = replaceArgumentsAndAnnotations((SimpleType) unwrappedType, newArguments, newAnnotations);
            }
        }
        return kotlinType;
    }

    /**
     * A simple-type variant of the defaulting above. Bit 1 keeps the current arguments and bit 2
     * the current annotations, then the work goes to replaceArgumentsAndAnnotations, which returns
     * the same instance when nothing changed.
     */
    public static SimpleType withReplacedArgumentsOrDefault(SimpleType simpleType, List list, Annotations annotations,
            int i) {
        if ((i & 0x1) != 0x0) {
            list = simpleType.getArguments();
        }
        Annotations annotations1;
        if ((i & 0x2) != 0x0) {
            annotations1 = simpleType.getAnnotations();
        } else {
            annotations1 = annotations;
        }
        return replaceArgumentsAndAnnotations(simpleType, list, annotations1);
    }

    /**
     * Only when both width and height are given is the drawable drawn into a new ARGB_8888 bitmap
     * of that size and wrapped as a BitmapDrawable. Otherwise the original is returned unchanged.
     * setBounds changes the bounds of the passed-in drawable as a side effect. Bitmap.createBitmap
     * rejects a width or height of zero or less with IllegalArgumentException.
     */
    public static final Drawable scaleDrawableToBounds(Drawable drawable, Context context, Integer width,
            Integer height) {
        if (width != null && height != null) {
            Bitmap bitmap = Bitmap.createBitmap(width.intValue(), height.intValue(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width.intValue(), height.intValue());
            drawable.draw(canvas);
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        return drawable;
    }

    /**
     * Bit 8 means the return type is inline and bit 16 means it is a type-table id. Unlike the
     * receiver and outer lookups, having neither bit throws IllegalStateException, because a
     * function always has a return type.
     */
    public static final ProtoType getReturnTypeOfFunction(ProtoFunction returnTypeOfFunction, TypeTable typeTable) {
        Preconditions.checkNotNullParameter(returnTypeOfFunction, "<this>");
        Preconditions.checkNotNullParameter(typeTable, "typeTable");
        int flags = returnTypeOfFunction.flags;
        ProtoType returnType;
        if ((flags & 8) == 8) {
            returnType = returnTypeOfFunction.returnType;
            Preconditions.checkNotNullExpressionValue(returnType, "returnType");
        } else {
            if ((flags & 0x10) != 16) {
                throw new IllegalStateException("No returnType in ProtoBuf.Function".toString());
            }
            returnType = typeTable.get(returnTypeOfFunction.returnTypeId);
        }
        return returnType;
    }

    /**
     * The property counterpart of getReturnTypeOfFunction, using the same bits 8 and 16 and the
     * same exception when neither is set.
     */
    public static final ProtoType getReturnTypeOfProperty(ProtoProperty returnTypeOfProperty, TypeTable typeTable) {
        Preconditions.checkNotNullParameter(returnTypeOfProperty, "<this>");
        Preconditions.checkNotNullParameter(typeTable, "typeTable");
        int flags = returnTypeOfProperty.flags;
        ProtoType returnType;
        if ((flags & 8) == 8) {
            returnType = returnTypeOfProperty.returnType;
            Preconditions.checkNotNullExpressionValue(returnType, "returnType");
        } else {
            if ((flags & 0x10) != 16) {
                throw new IllegalStateException("No returnType in ProtoBuf.Property".toString());
            }
            returnType = typeTable.get(returnTypeOfProperty.returnTypeId);
        }
        return returnType;
    }

    /**
     * A null colorID returns the drawable untouched. Otherwise the color resource is resolved for
     * the context and applied as a single-color ColorStateList, so every state uses that one
     * color. The tint is set on the passed-in drawable, which is also the object returned.
     */
    public static final Drawable tintDrawable(Drawable drawable, Context context, Integer colorID) {
        if (colorID != null) {
            int resolvedColorID = colorID.intValue();
            Object lock = AppServices.LOCK;
            DrawableTints.TintHelper.setTintList(drawable,
                    ColorStateList.valueOf(AppServices.ColorResolver.getColor(context, resolvedColorID)));
        }
        return drawable;
    }

    /**
     * Pairs a string key with any value. Neither argument is checked for null here.
     */
    public static final FragmentPair createPair(String key, Object value) {
        return new FragmentPair<>(key, value);
    }

    /**
     * Returns a canonical host string, or null when the host cannot be used. A colon marks an IPv6
     * literal, with or without square brackets. Any other host goes through IDN ASCII conversion,
     * US-locale lowercasing and a character check.
     */
    public static final String canonicalizeHost(String host) {
        boolean containsColon = TextUtilities.contains(host, ":");
        int i = 0;
        String invalidResult = null;
        int longestRunOffset = -1;
        if (containsColon) {
            InetAddress address;
            // Brackets are dropped only when present at both ends; a bracket on just one side is
            // left in the input, and the parser then rejects it.
            if (StringMatching.startsWith(host, "[", false) && host.endsWith("]")) {
                address = parseIpv6Address(1, host.length() - 1, host);
            } else {
                address = parseIpv6Address(0, host.length(), host);
            }
            // A null address means the literal did not parse, and the method returns null below.
            if (address != null) {
                byte[] bytes = address.getAddress();
                // Sixteen bytes are printed as eight hex groups, with the longest run of zero
                // groups shortened to "::".
                if (bytes.length == 16) {
                    // Find the longest run of zero groups to compress as "::"
                    int longestRunLength = 0;
                    int runEnd;
                    // Runs are measured in bytes, two per group, and runEnd stops at 16 before
                    // reading bytes[runEnd + 1]. A length of at least 4 means two or more zero
                    // groups, so one zero group is never shortened. Since only a strictly longer
                    // run replaces the best so far, the first of two equal runs wins. Example:
                    // 1:0:0:2:0:0:0:3 prints as 1:0:0:2::3, while 1:0:0:2:0:0:3:4 prints as
                    // 1::2:0:0:3:4.
                    for (int runStart = 0; runStart < bytes.length; runStart = runEnd + 2) {
                        for (runEnd = runStart; runEnd < 16 && bytes[runEnd] == 0 && bytes[runEnd + 1] == 0; runEnd += 2) {}
                        int runLength = runEnd - runStart;
                        if (runLength > longestRunLength && runLength >= 4) {
                            longestRunOffset = runStart;
                            longestRunLength = runLength;
                        }
                    }
                    TextBuffer buffer = new TextBuffer();
                    while (i < bytes.length) {
                        // Byte 58 is ':'. On reaching the chosen run one colon is written and the
                        // run is skipped; the separator written before the next group completes
                        // the "::". If the run reaches the end, a second colon is written here.
                        // Example: ::1 gives ':' then ':1', and 1:: gives '1', ':' and then the
                        // closing ':'.
                        if (i == longestRunOffset) {
                            buffer.writeByte(58);
                            i += longestRunLength;
                            if (i == 16) {
                                buffer.writeByte(58);
                            }
                            continue;
                        }
                        if (i > 0) {
                            buffer.writeByte(58);
                        }
                        byte[] hexDigits = HexUtils.HEX_DIGITS;
                        // Two bytes combine big-endian into one 16-bit group.
                        int group = (bytes[i] & 0xff) << 8 | bytes[i + 1] & 0xff;
                        // Leading zero nibbles are skipped, but shift 0 always writes, so a zero
                        // group prints as "0" and a group of 0x0102 prints as "102".
                        for (int shift = 12; shift >= 0; shift -= 4) {
                            if (shift == 0 || group >>> shift != 0) {
                                buffer.writeByte(hexDigits[group >>> shift & 0xf]);
                            }
                        }
                        i += 2;
                    }
                    return buffer.readUtf8();
                }
                if (bytes.length != 4) {
                    throw new AssertionError("Invalid IPv6 address: '" + host + "'");
                }
                return address.getHostAddress();
            }
            return null;
        }
        try {
            // IDN.toASCII converts internationalized labels to their ASCII form and throws
            // IllegalArgumentException on invalid input; the catch below turns that into a null
            // result.
            String ascii = IDN.toASCII(host);
            Preconditions.checkExpressionValueIsNotNull(ascii, "IDN.toASCII(host)");
            Locale locale = Locale.US;
            Preconditions.checkExpressionValueIsNotNull(locale, "Locale.US");
            // Lowercasing uses Locale.US so the result does not change with the device locale.
            // Example: "Example.COM" becomes "example.com".
            String lowerCase = ascii.toLowerCase(locale);
            Preconditions.checkExpressionValueIsNotNull(lowerCase, "(this as java.lang.String).toLowerCase(locale)");
            if (lowerCase.length() == 0) {
                return null;
            }
            boolean containsInvalidChar = false;
            int length = lowerCase.length();
            for (int index = 0; index < length; index++) {
                char c = lowerCase.charAt(index);
                // Rejects control characters up to U+001F, U+007F and above, and any of the listed
                // delimiters such as space, '#', '/', ':', '?', '@' and square brackets. One such
                // character makes the whole host fail with null.
                if (c <= '\u001f' || c >= '\u007f' || TextUtilities.indexOf(" #%/:?@[\\]", c, 0, false, 6) != -1) {
                    containsInvalidChar = true;
                    break;
                }
            }
            if (containsInvalidChar) {
                return invalidResult;
            }
            return lowerCase;
        } catch (IllegalArgumentException exception) {}
        return invalidResult;
    }

    /**
     * Looks the source up in ClassCache.MAPPING first and calls ClassMapper.map only on a miss.
     * The mapped result is not stored back into the cache here.
     */
    public static final FlexibleTypeTarget toFlexibleTarget(TargetSource toFlexibleTarget) {
        Preconditions.checkNotNullParameter(toFlexibleTarget, "<this>");
        FlexibleTypeTarget target = (FlexibleTypeTarget) ClassCache.MAPPING.get(toFlexibleTarget);
        return target == null ? ClassMapper.map(toFlexibleTarget) : target;
    }

    /**
     * Lowercases only A to Z; every other character, non-ASCII letters included, is copied as is,
     * so "ÄBc" becomes "Äbc". Working on ASCII alone keeps the result independent of locale.
     */
    public static final String toLowerCaseAscii(String text) {
        Preconditions.checkNotNullParameter(text, "<this>");
        StringBuilder builder = new StringBuilder(text.length());
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            if ('A' <= c && c < '[') {
                c = Character.toLowerCase(c);
            }
            builder.append(c);
        }
        String result = builder.toString();
        Preconditions.checkNotNullExpressionValue(result, "builder.toString()");
        return result;
    }

    /**
     * Same pattern as the return-type lookups: bit 4 means the type is inline and bit 8 means it
     * is a type-table id. Neither bit throws IllegalStateException.
     */
    public static final ProtoType getValueParameterType(ProtoValueParameter verifyValueParameter, TypeTable typeTable) {
        Preconditions.checkNotNullParameter(typeTable, "typeTable");
        int flags = verifyValueParameter.flags;
        ProtoType type;
        if ((flags & 4) == 4) {
            type = verifyValueParameter.type;
            Preconditions.checkNotNullExpressionValue(type, "type");
        } else {
            if ((flags & 8) != 8) {
                throw new IllegalStateException("No type in ProtoBuf.ValueParameter".toString());
            }
            type = typeTable.get(verifyValueParameter.typeId);
        }
        return type;
    }

    /**
     * Extracts every entry of the archive read from stream into the directory file. Each entry
     * path is checked by resolveZipEntry before anything is created. Closing the ZipInputStream at
     * the end of the try-with-resources also closes the stream the caller passed in.
     */
    public static void unzipFile(final File file, final FileInputStream stream) throws IOException {
        Logger2.debug("unzip path: %s", file.getPath());
        try (final ZipInputStream zipInputStream = new ZipInputStream(stream)) {
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                Logger2.debug("ZipEntry: %s", entry.getName());
                try {
                    if (!entry.isDirectory()) {
                        FileOutputStream fout = null;
                        try {
                            // The path check comes first, so an entry that resolves outside the
                            // target raises IOException, which the catch below wraps with the
                            // entry name in a RuntimeException.
                            final File newFile = resolveZipEntry(file, entry.getName());
                            // Parent directories are created on demand, because archives may list
                            // a file before, or without, its directory entry.
                            if (!newFile.getParentFile().exists() && !newFile.getParentFile().mkdirs()) {
                                throw new RuntimeException("Unable to create directory " + newFile.getParent());
                            }
                            // FileOutputStream truncates an existing file, so an entry overwrites
                            // a file already at that path.
                            fout = new FileOutputStream(newFile);
                            StreamUtils.copy(zipInputStream, fout);
                            Logger2.debug("unzipped path: %s", newFile.getPath());
                        } catch (IOException e) {
                            throw new RuntimeException("Unzip failed for " + entry.getName(), e);
                        } finally {
                            if (fout != null) {
                                fout.close();
                            }
                        }
                    } else {
                        Logger2.debug("Creating directory %s", entry.getName());
                        // The mkdirs result is not checked here; a directory that already exists
                        // simply stays as it is.
                        resolveZipEntry(file, entry.getName()).mkdirs();
                    }
                } finally {
                    // closeEntry runs whether the entry succeeded or failed, so the stream sits at
                    // the next entry boundary before getNextEntry. A failure here is only logged,
                    // and the loop goes on with the next entry.
                    try {
                        //close zip entry
                        zipInputStream.closeEntry();
                    } catch (IOException e) {
                        Logger2.error(e, "ZipInputStream cannot close entry.");
                    }
                }
            }
        }
    }

    /**
     * Keeps every entry inside base by comparing canonical paths, which resolve "..", "." and
     * symbolic links. Only base itself or paths under it are accepted. Example: base /data/out
     * with name ../x resolves to /data/x and is rejected.
     */
    private static File resolveZipEntry(final File base, final String name) throws IOException {
        final File entryFile = new File(base, name);
        final String basePath = base.getCanonicalPath();
        final String entryPath = entryFile.getCanonicalPath();
        // The trailing separator stops a sibling that shares a prefix, such as /data/outside next
        // to /data/out, from passing the startsWith test.
        final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!entryPath.equals(basePath) && !entryPath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + name);
        }
        return entryFile;
    }

    /**
     * Opens source and extracts it as a zip archive into the directory destination; the bytes are
     * not copied as one file. The try-with-resources closes the input even when extraction throws.
     */
    public static void copyFile(final File source, final File destination) throws IOException {
        try (final FileInputStream stream = new FileInputStream(source)) {
            unzipFile(destination, stream);
        }
    }

    /**
     * Dismisses whichever of the two dialogs exist, then writes a set of agreement log lines. The
     * only state it changes is agreementVersion, which goes from 0 to 1.
     */
    public static void dismissAgreementDialogs(ProgressState state) {
        AlertDialog firstDialog = state.firstDialog;
        if (firstDialog != null) {
            DialogUtils.dismiss(firstDialog);
        }
        AlertDialog secondDialog = state.secondDialog;
        if (secondDialog != null) {
            DialogUtils.dismiss(secondDialog);
        }
        Pattern pattern = TextPatterns.PATTERN;
        // A disabled feature toggle 59 only adds a debug line; either way the method goes on.
        if (!App.featureToggles.isEnabled(59)) {
            Logger2.debug("Is null privacy notice false");
        }
        isHipaaAgreement();
        int agreementVersion = state.agreementVersion;
        // A version of 0 is logged, raised to 1 on state through the pre-increment, and logged
        // again, so later lines show 1. Boxing makes each version a non-null agreement, so
        // logAgreementMessage takes its concat path.
        if (agreementVersion == 0) {
            logAgreementMessage(agreementVersion, "agreementVersion=");
            logAgreementMessage(++state.agreementVersion, "agreementVersion=");
        }
        logAgreementMessage(state.agreementVersion, "AgreementVersion=");

        Object agreement = null;
        Object acceptedVersion = null;
        String appLanguage = null;
        // agreement is null here, so logAgreementMessage logs the text alone, and string
        // concatenation prints the null fields as the word "null".
        logAgreementMessage(agreement, "acceptedAgreement: {pre} agreement=" + agreement
                + "; acceptedVersion=" + acceptedVersion
                + "; agreementVersion=" + state.agreementVersion
                + "; appLocale=" + appLanguage
        );
        logAgreementMessage(agreement, "acceptedAgreement: {post} agreement=" + agreement
                + "; acceptedVersion=" + acceptedVersion
                + "; agreementVersion=" + state.agreementVersion
                + "; appLocale=" + appLanguage
        );
    }

    /**
     * Unwraps the type and requires a SimpleType. A flexible or any other unwrapped type raises
     * IllegalStateException whose message includes the original type.
     */
    public static final SimpleType asSimpleType(KotlinType kotlinType) {
        Preconditions.checkNotNullParameter(kotlinType, "<this>");
        final UnwrappedType unwrappedType = kotlinType.unwrap();
        SimpleType simpleType;
        if (unwrappedType instanceof SimpleType) {
            simpleType = (SimpleType) unwrappedType;
        } else {
            simpleType = null;
        }
        if (simpleType == null) {
            throw new IllegalStateException(("This is should be simple type: " + kotlinType).toString());
        }
        return simpleType;
    }

    /**
     * Uppercases only an ASCII a to z first character, since '{' follows 'z'. "abc" becomes "Abc",
     * while "éa", "1a" and the empty string come back unchanged.
     */
    public static final String capitalizeFirst(String capitalizeFirst) {
        Preconditions.checkNotNullParameter(capitalizeFirst, "<this>");
        if (capitalizeFirst.length() == 0) {
            return capitalizeFirst;
        }
        final char c = capitalizeFirst.charAt(0);
        if (('a' <= c && c < '{')) { // (97 <= c && c < 123)
            final char upperCase = Character.toUpperCase(c);
            final String substring = capitalizeFirst.substring(1);
            String s = "this as java.lang.String).substring(startIndex)";
            Preconditions.checkNotNullExpressionValue(substring, s);
            capitalizeFirst = upperCase + substring;
        }
        return capitalizeFirst;
    }

    /**
     * Throws an IllegalArgumentException with no message when expression is false; it does nothing
     * otherwise.
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Passes only on the thread running the main Looper. A thread with no Looper gets null from
     * myLooper, so it fails too.
     */
    public static void checkMainThread(String errorMessage) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException(errorMessage);
        }
    }

    /**
     * The annotation tells the nullness checker that the argument is non-null once the call
     * returns normally.
     */
    @EnsuresNonNull("#1")
    public static void checkNotEmpty(String string) {
        // TextUtils.isEmpty is true for null and for length 0, so null and "" both throw, while a
        // whitespace-only string such as " " passes.
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
    }

    @EnsuresNonNull("#1")
    public static void checkNotEmptyWithMessage(String errorMessage, String string) {
        // Same test as checkNotEmpty but throws with the caller's message.
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * The opposite of checkMainThread. A thread without a Looper passes, because null never equals
     * the main Looper.
     */
    public static void checkNotMainThread(String errorMessage) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException(errorMessage);
        }
    }

    @EnsuresNonNull("#1")
    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
    }

    @EnsuresNonNull("#1")
    public static void checkNotNullWithMessage(Object reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
    }

    /**
     * Accepts 2 to 36 inclusive, the range of digit sets from binary up to 0-9 plus a-z. Example:
     * 37 fails with a message naming the value and the valid range.
     */
    public static final void checkRadix(int radix) {
        if (!new IntRange(2, 36).contains(radix)) {
            throw new IllegalArgumentException(MessageFormatting.startMessage("radix ", radix, " was not in valid range ")
                    .append(new IntRange(2, 36)).toString());
        }
    }

    public static void checkState(String errorMessage, boolean expression) {
        if (!expression) {
            // String.valueOf turns a null message into the text "null" instead of passing null on.
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    /**
     * Appends to list and never clears it, so repeated calls gather results. A
     * PackageFragmentCache fills the list itself; other providers return a collection that is
     * added all at once.
     */
    public static final void collectPackageFragmentsInto(PackageFragmentProvider vv, FqName fqName, ArrayList list) {
        Preconditions.checkNotNullParameter(vv, "<this>");
        Preconditions.checkNotNullParameter(fqName, "fqName");
        if (vv instanceof PackageFragmentCache) {
            ((PackageFragmentCache) vv).collectPackageFragments(fqName, list);
        } else {
            list.addAll(vv.getPackageFragments(fqName));
        }
    }

    /**
     * Parses input from pos up to limit as an IPv6 address into 16 bytes, returning null on any
     * syntax error. Groups are written two bytes at a time at b. A "::" records compressionOffset,
     * and at the end the bytes after it are moved to the tail with zeros filled between. A
     * trailing dotted IPv4 part replaces the last group and takes four bytes.
     */
    public static final InetAddress parseIpv6Address(int pos, int limit, String input) {
        try {
            byte[] address = new byte[16];
            int compressionOffset = -1;
            int groupStart = -1;
            int b = 0;
            while (pos < limit) {
                // More input after 16 bytes are full means too many groups.
                if (b == 16) {
                    return null;
                }
                int afterColons = pos + 2;
                // A second "::" is rejected. b still advances by two before compressionOffset is
                // set, so "::" always stands for at least one zero group, and seven explicit
                // groups plus "::" already reach the 16-byte limit. Example: 1:2:3:4:5:6:7::8
                // returns null.
                if (afterColons <= limit && StringMatching.regionStartsWith(pos, input, "::", false)) {
                    if (compressionOffset != -1) {
                        return null;
                    }
                    b += 2;
                    // A "::" at the very end ends parsing; the zero fill below supplies the
                    // missing groups.
                    if (afterColons == limit) {
                        compressionOffset = b;
                        break;
                    }
                    compressionOffset = b;
                    groupStart = afterColons;
                } else {
                    // Every group after the first must follow a ':' separator, or a '.' that
                    // starts an IPv4 tail. Anything else returns null. The first group (b == 0)
                    // needs no separator.
                    if (b != 0) {
                        if (!StringMatching.regionStartsWith(pos, input, ":", false)) {
                            if (StringMatching.regionStartsWith(pos, input, ".", false)) {
                                // The last group was the start of an embedded IPv4 address
                                int addressOffset = b - 2;
                                int octetIndex = addressOffset;
                                boolean decoded;
                                while (true) {
                                    // End of input: decoding succeeds only with exactly four
                                    // octets.
                                    if (groupStart >= limit) {
                                        decoded = octetIndex == addressOffset + 4;
                                        break;
                                    }
                                    // Running past byte 16 means the IPv4 part does not fit.
                                    if (octetIndex == 16) {
                                        decoded = false;
                                        break;
                                    }
                                    if (octetIndex != addressOffset) {
                                        if (input.charAt(groupStart) != '.') {
                                            decoded = false;
                                            break;
                                        }
                                        groupStart++;
                                    }
                                    int value = 0;
                                    boolean invalidOctet = false;
                                    int digitPos;
                                    for (digitPos = groupStart; digitPos < limit; digitPos++) {
                                        char c = input.charAt(digitPos);
                                        if (c < '0' || c > '9') {
                                            break;
                                        }
                                        // A zero followed by another digit is rejected, so "01"
                                        // and "00" fail while "0" alone is allowed.
                                        if (value == 0 && groupStart != digitPos) {
                                            invalidOctet = true;
                                            break;
                                        }
                                        value = value * 10 + c - 48;
                                        // An octet above 255 fails at once. Example: "256" reaches
                                        // 256 on its last digit.
                                        if (value > 255) {
                                            invalidOctet = true;
                                            break;
                                        }
                                    }
                                    // A dot with no digits after it, as in "1..2", gives an empty
                                    // octet and fails.
                                    if (invalidOctet || digitPos - groupStart == 0) {
                                        decoded = false;
                                        break;
                                    }
                                    address[octetIndex] = (byte) value;
                                    octetIndex++;
                                    groupStart = digitPos;
                                }
                                if (!decoded) {
                                    return null;
                                }
                                b += 2;
                                break;
                            }
                            return null;
                        }
                        pos++;
                    }
                    groupStart = pos;
                }
                pos = groupStart;
                int value = 0;
                // Reads hex digits until the first non-hex character. The value can grow past 16
                // bits here, but more than four digits is rejected just below.
                for (; pos < limit; pos++) {
                    int hexDigit = HexUtils.parseHexDigit(input.charAt(pos));
                    if (hexDigit == -1) {
                        break;
                    }
                    value = (value << 4) + hexDigit;
                }
                int groupLength = pos - groupStart;
                // An empty group, as from ":::" or a trailing single ':', or one with five or more
                // digits, makes the whole address invalid.
                if (groupLength == 0 || groupLength > 4) {
                    return null;
                }
                int next = b + 1;
                // Writes the group big-endian: high byte first, then low byte, moving b forward
                // two.
                address[b] = (byte) (value >>> 8 & 0xff);
                b = next + 1;
                address[next] = (byte) (value & 0xff);
            }
            // Fewer than 16 bytes is only valid with a "::".
            if (b != 16) {
                if (compressionOffset == -1) {
                    return null;
                }
                // The bytes written after the "::" move to the end of the array, and the gap they
                // leave is zeroed. Example: ::1 has compressionOffset 2 and b 4, so bytes 2 and 3
                // move to 14 and 15, and bytes 2 to 13 are cleared.
                int length = b - compressionOffset;
                System.arraycopy(address, compressionOffset, address, 16 - length, length);
                Arrays.fill(address, compressionOffset, 16 - b + compressionOffset, (byte) 0);
            }
            return InetAddress.getByAddress(address);
        } catch (Throwable thrown) {
            // Rethrows whatever was caught without wrapping it, checked exceptions included.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Equal characters always match. With ignoreCase off nothing else matches. Otherwise the
     * uppercase forms are compared, and if they differ their lowercase forms get a second chance,
     * which covers characters whose case mappings are not symmetric. Example: ('a', 'A', true) is
     * true and ('a', 'A', false) is false.
     */
    public static final boolean regionMatchesIgnoreCase(char c, char other, boolean ignoreCase) {
        boolean matches = true;
        if (c == other) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        char upperCase = Character.toUpperCase(c);
        char otherUpperCase = Character.toUpperCase(other);
        if (upperCase != otherUpperCase) {
            matches = Character.toLowerCase(upperCase) == Character.toLowerCase(otherUpperCase);
        }
        return matches;
    }

    /**
     * Builds a C-style escaped string. Quotes and backslash get a backslash, the seven control
     * bytes from 7 to 13 get their letter escapes, printable ASCII from 32 to 126 is copied as is,
     * and every other byte becomes a three-digit octal escape.
     */
    public static String escapeBytes(ByteSequence bytes) {
        StringBuilder builder = new StringBuilder(bytes.size());
        for (int i = 0; i < bytes.size(); i++) {
            byte b = bytes.byteAt(i);
            if (b == 34) {
                builder.append("\\\"");
            } else if (b == 39) {
                builder.append("\\'");
            } else if (b == 92) {
                builder.append("\\\\");
            } else {
                switch (b) {
                    case 7:
                        builder.append("\\a");
                        break;
                    case 8:
                        builder.append("\\b");
                        break;
                    case 9:
                        builder.append("\\t");
                        break;
                    case 10:
                        builder.append("\\n");
                        break;
                    case 11:
                        builder.append("\\v");
                        break;
                    case 12:
                        builder.append("\\f");
                        break;
                    case 13:
                        builder.append("\\r");
                        break;
                    default:
                        if (b >= 32 && b <= 126) {
                            builder.append((char) b);
                            break;
                        }
                        // Non-printable bytes become three-digit octal escapes
                        builder.append('\\');
                        builder.append((char) ((b >>> 6 & 3) + 48));
                        builder.append((char) ((b >>> 3 & 7) + 48));
                        builder.append((char) ((b & 7) + 48));
                        break;
                }
            }
        }
        return builder.toString();
    }

    /**
     * Returns the holder's value and checks only that the property reference is not null, so the
     * same result comes back for any property.
     */
    public static final Object getValue(ValueHolder holder, PropertyReference p) {
        Preconditions.checkNotNullParameter(holder, "<this>");
        Preconditions.checkNotNullParameter(p, "p");
        return holder.getValue();
    }

    /**
     * A PackageFragmentCache answers without building a list; other providers collect every
     * fragment into a new list only to test whether it is empty.
     */
    public static final boolean isEmptyPackageFragments(final PackageFragmentProvider vv, final FqName fqName) {
        Preconditions.checkNotNullParameter(vv, "<this>");
        Preconditions.checkNotNullParameter(fqName, "fqName");
        // Check whether elements are available without extracting them
        if (vv instanceof PackageFragmentCache) {
            return ((PackageFragmentCache) vv).isEmpty(fqName);
        } else {
            return collectPackageFragments(vv, fqName).isEmpty();
        }
    }

    /**
     * Returns true when the unwrapped type is an ErrorType, or a flexible type whose delegate is
     * an ErrorType. && binds tighter than ||, so the flexible check only applies to FlexibleType
     * instances. Nullability is never consulted.
     */
    public static final boolean isSimpleNullableType(final KotlinType kotlinType) {
        Preconditions.checkNotNullParameter(kotlinType, "<this>");
        final UnwrappedType unwrappedType = kotlinType.unwrap();
        return unwrappedType instanceof ErrorType
                || unwrappedType instanceof FlexibleType
                && ((FlexibleType) unwrappedType).getDelegate() instanceof ErrorType;
    }

    /**
     * Logs a message comparing a name from ArgumentChecks.nameOf(0) with the agreement and returns
     * false every time.
     */
    public static boolean isHipaaAgreement() {
        Logger2.debug(StringBuilderFactory.create("Is agreement: ").append(ArgumentChecks.nameOf(0))
                .append(" == HIPAA ").append(false).toString());
        return false;
    }

    /**
     * Returns the default value supplied by the component held in ComponentHolder.INSTANCE.
     */
    @Override
    public Object provideDefault() {
        List entries = ServiceRegistry.ENTRIES;
        return ComponentHolder.INSTANCE.component().defaultValue();
    }

    @Override
    public KotlinType createFlexibleType(ProtoType proto, String flexibleId, SimpleType lowerBound,
            SimpleType upperBound) {
        Preconditions.checkNotNullParameter(proto, "proto");
        Preconditions.checkNotNullParameter(flexibleId, "flexibleId");
        Preconditions.checkNotNullParameter(lowerBound, "lowerBound");
        Preconditions.checkNotNullParameter(upperBound, "upperBound");
        // Only the id "kotlin.jvm.PlatformType" is supported. Any other id yields an error type
        // whose message includes the id and both bounds, instead of throwing.
        if (!Preconditions.areEqual(flexibleId, "kotlin.jvm.PlatformType")) {
            return ErrorTypes.createErrorType("Error java flexible type with id: " + flexibleId + ". (" + lowerBound
                    + ".." + upperBound + ")");
        }
        // When the proto carries the flexible-type extension, the bounds are wrapped straight in
        // FlexibleKotlinType; otherwise the factory builds the flexible type.
        if (proto.hasExtension(TypeExtensions.flexibleTypeExtension)) {
            return new FlexibleKotlinType(lowerBound, upperBound);
        }
        return KotlinTypeFactory.flexibleType(lowerBound, upperBound);
    }

    /**
     * Every call returns a new LinkedHashMap, which keeps insertion order, so callers never share
     * a map.
     */
    @Override
    public Object createEmptyMap() {
        return new LinkedHashMap<>();
    }

    /**
     * Reads one float from the reader and multiplies it by scale, and the result is boxed as a
     * Float. Example: a stored 2.5 with scale 2 returns 5.0.
     */
    @Override
    public Object scaleByFactor(ValueReader reader, float scale) {
        return ColorMath.readFloat(reader) * scale;
    }

    /**
     * Intentionally a no-op; attaching a popup view does nothing for this listener.
     */
    @Override
    public void onViewAttached(View popupView) {}

    /**
     * Nothing is held, so a reset has nothing to clear.
     */
    @Override
    public void onReset() {}

    /**
     * Returns null for every key and default.
     */
    @Override
    public String resolveValue(String key, String defaultValue) {
        return null;
    }

    /**
     * Rethrows any Throwable without declaring it. At the call site T is inferred as an unchecked
     * type, so checked exceptions pass the compiler. The RuntimeException return type only lets
     * callers write "throw sneakyThrow(t)" so the compiler sees the path end; the method never
     * actually returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
