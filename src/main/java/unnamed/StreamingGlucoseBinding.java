/*
 * Keeps a glucose banner's views in step with a `GlucoseBannerViewModel` and forwards taps on the
 * banner back to it. The view model observes each banner value through its own `LiveField`.
 * `setViewModel`, `invalidateAll` and the callback `y` only set bits in `mDirtyFlags` and request
 * a rebind. `executeBindings` later takes those bits, re-reads just the affected fields and writes
 * just the affected views. Four small click listeners are created once and reused; each holds the
 * current view model and hands the clicked view to one of its event streams or to text-to-speech.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TrendArrow;
import com.torvodor.app.ui.charts.components.llLineChart.LLLineChartView;
import com.torvodor.app.ui.widget.GlucoseUnitsOfMeasureView;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class StreamingGlucoseBinding
		extends FragmentStreamingInformationBinding {
	/**
	 * Maps the ids of views that carry no binding tag in the layout to slots 13, 14 and 15 of the
	 * array filled by `mapBindings`.
	 */
	public static final SparseIntArray sViewsWithIds;
	/**
	 * Listener instances cached across rebinds; `executeBindings` creates each on first use and
	 * afterwards only repoints its `viewModel`.
	 */
	public ScanClickListener mScanClickListener;
	public SpeakClickListener mSpeakClickListener;
	public RefreshClickListener mRefreshClickListener;
	public RegisterCallbackTask mExpandClickListener;

	/**
	 * Bits 0–14 mark a changed `LiveField` (its local field id as bit index), bit 15 a new view
	 * model and bit 16 a full invalidation. Higher bits are only set inside `executeBindings` to
	 * record branch outcomes. The initial all-ones value is replaced by `invalidateAll` at the end
	 * of construction.
	 */
	public long mDirtyFlags = -1L; // 0xffffffffffffffff

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(
				com.freestylelibre.app.br.R.id.layout_streaming_glucose, 13
		);
		sViewsWithIds.put(
				com.freestylelibre.app.br.R.id.layout_streaming_glucose_info_arrow,
				14
		);
		sViewsWithIds.put(
				com.freestylelibre.app.br.R.id.glucose_line_chart,
				15
		);
	}

	public StreamingGlucoseBinding(
			DataBindingComponent bindingComponent, View view) {
		// 16 is the number of view slots; `mapBindings` fills tagged views by their tag index and
		// untagged ones through `sViewsWithIds`.
		this(
				bindingComponent, view, ViewDataBinding.mapBindings(
						bindingComponent, view, 16, null, sViewsWithIds
				)
		);
	}

	private StreamingGlucoseBinding(
			DataBindingComponent bindingComponent, View view, Object[] bindings) {
		// The slot order here decides which view lands in which superclass field; swapping two
		// indices silently binds the wrong view.
		super(
				bindingComponent, view, (LLLineChartView) bindings[15],
				(LinearLayout) bindings[7], (LinearLayout) bindings[14],
				(LinearLayout) bindings[1], (LinearLayout) bindings[0],
				(Button) bindings[11],
				(AppCompatImageView) bindings[8],
				(ImageView) bindings[4], (TextView) bindings[9],
				(TextView) bindings[5],
				(ImageView) bindings[6], (ImageView) bindings[2],
				(TextView) bindings[3]
		);
		LinearLayout linearLayout = (LinearLayout) bindings[13];
		// `mapBindings` has already located these views, so their layout tags are cleared.
		this.layoutNote.setTag(null);
		this.layoutLeft.setTag(null);
		this.layoutCenter.setTag(null);
		LinearLayout infoLayout = (LinearLayout) bindings[10];
		infoLayout.setTag(null);
		Object unitsView = bindings[12];
		if (unitsView != null) {
			GlucoseUnitsOfMeasureView glucoseUnitsOfMeasureView = (GlucoseUnitsOfMeasureView) unitsView;
		}
		this.iconImage.setTag(null);
		this.scanButton.setTag(null);
		this.expandButton.setTag(null);
		this.headerTextView.setTag(null);
		this.glucoseValueView.setTag(null);
		this.unitsIconView.setTag(null);
		this.trendIconView.setTag(null);
		this.unitTextView.setTag(null);
		// Stores this binding on the root view so it can be looked up from that view later.
		view.setTag(com.freestylelibre.app.br.R.id.dataBinding, this);
		// Sets only bit 16, which every read mask below includes, so the first pass binds every
		// view.
		invalidateAll();
	}

	@Override
	public final boolean setVariable(int variableId, Object variable) {
		boolean handled = true;
		// 31 is the binding id of the view model variable; any other id is reported as not handled
		// by returning false.
		if (31 == variableId) {
			setViewModel((GlucoseBannerViewModel) variable);
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	public final void setViewModel(GlucoseBannerViewModel glucoseBannerViewModel) {
		this.mViewModel = glucoseBannerViewModel;
		// The bit is set under the same lock `executeBindings` uses to take and clear the flags,
		// so a change made during a pass is kept for the next one.
		synchronized (this) {
			this.mDirtyFlags |= 32768;
		}
		// Notifies observers of variable 31 and then schedules a pass instead of binding
		// immediately.
		notifyPropertyChanged(31);
		requestRebind();
	}

	@Override
	public final void executeBindings() {
		long dirtyFlags;
		// The flags are copied and zeroed atomically; changes arriving while views are written set
		// fresh bits and trigger another pass.
		synchronized (this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0L;
		}
		GlucoseBannerViewModel viewModel = this.mViewModel;
		Drawable scanDrawable = null;
		LiveField<Boolean> unitsIconField = null;
		long flagUnitsIconHidden = 268435456L;
		long flagUnitsIconShown = 68719476736L;
		long flagUnitsIconShownForScan = 262144L;
		RefreshClickListener refreshClickListener;
		String headerText;
		int layoutLeftVisibility;
		LiveField<Integer> textColorField;
		boolean expandVisible;
		boolean scanVisible;
		boolean unitsIconHidden;
		Spanned glucoseValueText;
		String titleText;
		Drawable trendDrawable;
		int unitsIconVisibility;
		int glucoseValueVisibility;
		int headerTextVisibility;
		ScanClickListener scanClickListener;
		ColorDrawable backgroundDrawable;
		SpeakClickListener speakClickListener;
		RegisterCallbackTask expandClickListener;
		int layoutNoteVisibility;
		Boolean unitsIconValue;
		int layoutCenterVisibility;
		int noteButtonTextRes;
		int trendVisibility;
		int textColor;
		// Mask 0x1ffff covers bits 0–16, so this whole read phase is skipped when only derived
		// bits are set, leaving every value at its default.
		if ((0x1ffffL & dirtyFlags) != 0L) {
			// 0x18000 means a new view model or a full invalidation. With a null view model all
			// four listeners stay null, and the write phase then clears the click handlers.
			if ((dirtyFlags & 0x18000L) != 0L && viewModel != null) {
				expandClickListener = this.mExpandClickListener;
				if (expandClickListener == null) {
					expandClickListener = new RegisterCallbackTask();
					this.mExpandClickListener = expandClickListener;
				}
				expandClickListener.viewModel = viewModel;
				refreshClickListener = this.mRefreshClickListener;
				if (refreshClickListener == null) {
					refreshClickListener = new RefreshClickListener();
					this.mRefreshClickListener = refreshClickListener;
				}
				refreshClickListener.viewModel = viewModel;
				speakClickListener = this.mSpeakClickListener;
				if (speakClickListener == null) {
					speakClickListener = new SpeakClickListener();
					this.mSpeakClickListener = speakClickListener;
				}
				speakClickListener.viewModel = viewModel;
				scanClickListener = this.mScanClickListener;
				if (scanClickListener == null) {
					scanClickListener = new ScanClickListener();
					this.mScanClickListener = scanClickListener;
				}
				scanClickListener.viewModel = viewModel;
			} else {
				expandClickListener = null;
				scanClickListener = null;
				refreshClickListener = null;
				speakClickListener = null;
			}

			if ((dirtyFlags & 0x18001L) != 0L) {
				LiveField<ColorDrawable> backgroundField = viewModel != null ? viewModel.backgroundColor : null;
				// `updateRegistration` with local id 0 starts observing this field (or stops if it
				// is null); a later change comes back through `y` with id 0 and sets bit 0.
				updateRegistration(0, backgroundField);
				backgroundDrawable = backgroundField != null ? backgroundField.getValue() : null;
			} else {
				backgroundDrawable = null;
			}

			long headerFlags = dirtyFlags & 0x18002L;
			if (headerFlags != 0L) {
				LiveField<String> headerField = viewModel != null ? viewModel.headerText : null;
				updateRegistration(1, headerField);
				headerText = headerField != null ? headerField.getValue() : null;
				// A null header counts as not empty, so `layoutLeft` hides only for an empty
				// string: "" gives 8 (GONE), null or "Low" gives 0 (VISIBLE).
				boolean empty = headerText != null ? headerText.isEmpty() : false;
				if (headerFlags != 0L) {
					dirtyFlags |= empty ? 1048576L : 524288L;
				}
				layoutLeftVisibility = empty ? 8 : 0;
			} else {
				headerText = null;
				layoutLeftVisibility = 0;
			}

			if ((dirtyFlags & 0x18004L) != 0L) {
				textColorField = viewModel != null ? viewModel.textColor : null;
				updateRegistration(2, textColorField);
				Integer textColorValue = textColorField != null ? textColorField.getValue() : null;
				// A missing field or a null value both give colour 0.
				textColor = textColorValue != null ? textColorValue : 0;
			} else {
				textColorField = null;
				textColor = 0;
			}

			long expandFlags = dirtyFlags & 0x1a008L;
			if (expandFlags != 0L) {
				LiveField<Boolean> expandField = viewModel != null ? viewModel.expandVisible : null;
				updateRegistration(3, expandField);
				// `safeUnbox` turns a null `Boolean` into false. A true value sets bit 22, which
				// the second phase below checks.
				expandVisible = ViewDataBinding.safeUnbox(expandField != null ? expandField.getValue() : null);
				if (expandFlags != 0L) {
					if (expandVisible) {
						dirtyFlags |= 0x400000L;
					} else {
						dirtyFlags |= 0x200000L;
					}
				}
			} else {
				expandVisible = false;
			}

			if ((dirtyFlags & 0x18010L) != 0L) {
				LiveField<Spanned> glucoseValueField = viewModel != null ? viewModel.glucoseValueText : null;
				updateRegistration(4, glucoseValueField);
				glucoseValueText = glucoseValueField != null ? glucoseValueField.getValue() : null;
			} else {
				glucoseValueText = null;
			}

			if ((dirtyFlags & 0x18020L) != 0L) {
				LiveField<Integer> noteButtonField = viewModel != null ? viewModel.noteButtonText : null;
				updateRegistration(5, noteButtonField);
				Integer noteButtonValue = noteButtonField != null ? noteButtonField.getValue() : null;
				noteButtonTextRes = noteButtonValue != null ? noteButtonValue : 0;
			} else {
				noteButtonTextRes = 0;
			}

			long dataLoadedFlags = dirtyFlags & 0x18040L;
			if (dataLoadedFlags != 0L) {
				LiveField<Boolean> dataLoadedField = viewModel != null ? viewModel.dataLoaded : null;
				updateRegistration(6, dataLoadedField);
				boolean loaded = ViewDataBinding.safeUnbox(dataLoadedField != null ? dataLoadedField.getValue() : null);
				if (dataLoadedFlags != 0L) {
					dirtyFlags |= loaded ? 4294967296L : 2147483648L;
				}
				// When data is not loaded `layoutCenter` becomes INVISIBLE (4) rather than GONE,
				// so it still takes up its space in the layout.
				layoutCenterVisibility = !loaded ? 4 : 0;
			} else {
				layoutCenterVisibility = 0;
			}

			long unitsVisibleFlags = dirtyFlags & 0x18080L;
			if (unitsVisibleFlags != 0L) {
				LiveField<Boolean> unitsVisibleField = viewModel != null ? viewModel.unitsVisible : null;
				updateRegistration(7, unitsVisibleField);
				boolean visible = ViewDataBinding.safeUnbox(unitsVisibleField != null ? unitsVisibleField.getValue() : null);
				if (unitsVisibleFlags != 0L) {
					dirtyFlags |= visible ? 67108864L : 33554432L;
				}
				// A false or null `unitsVisible` hides `headerTextView` with GONE (8).
				headerTextVisibility = !visible ? 8 : 0;
			} else {
				headerTextVisibility = 0;
			}

			long noteVisibleFlags = dirtyFlags & 0x18100L;
			if (noteVisibleFlags != 0L) {
				LiveField<Boolean> noteVisibleField = viewModel != null ? viewModel.noteVisible : null;
				updateRegistration(8, noteVisibleField);
				boolean visible = ViewDataBinding.safeUnbox(noteVisibleField != null ? noteVisibleField.getValue() : null);
				if (noteVisibleFlags != 0L) {
					dirtyFlags |= visible ? 16777216L : 8388608L;
				}
				// A false or null `noteVisible` hides `layoutNote` with GONE (8).
				layoutNoteVisibility = !visible ? 8 : 0;
			} else {
				layoutNoteVisibility = 0;
			}

			long trendVisibleFlags = dirtyFlags & 0x18200L;
			if (trendVisibleFlags != 0L) {
				LiveField<Boolean> trendVisibleField = viewModel != null ? viewModel.trendVisible : null;
				updateRegistration(9, trendVisibleField);
				boolean visible = ViewDataBinding.safeUnbox(trendVisibleField != null ? trendVisibleField.getValue() : null);
				if (trendVisibleFlags != 0L) {
					dirtyFlags |= visible ? 17179869184L : 8589934592L;
				}
				// Like `layoutCenter`, the trend icon keeps its space when hidden: false gives
				// INVISIBLE (4).
				trendVisibility = !visible ? 4 : 0;
			} else {
				trendVisibility = 0;
			}

			long scanVisibleFlags = dirtyFlags & 0x1a400L;
			if (scanVisibleFlags != 0L) {
				LiveField<Boolean> scanVisibleField = viewModel != null ? viewModel.scanVisible : null;
				updateRegistration(10, scanVisibleField);
				// A false value sets bit 29, which makes the second phase compute a fallback
				// visibility for the scan button.
				scanVisible = ViewDataBinding.safeUnbox(scanVisibleField != null ? scanVisibleField.getValue() : null);
				if (scanVisibleFlags != 0L) {
					if (scanVisible) {
						dirtyFlags |= 0x40000000L;
					} else {
						dirtyFlags |= 0x20000000L;
					}
				}
			} else {
				scanVisible = false;
			}

			if ((dirtyFlags & 0x18800L) != 0L) {
				LiveField<String> titleField = viewModel != null ? viewModel.titleText : null;
				updateRegistration(11, titleField);
				titleText = titleField != null ? titleField.getValue() : null;
			} else {
				titleText = null;
			}

			if ((dirtyFlags & 0x19000L) != 0L) {
				LiveField<Drawable> trendDrawableField = viewModel != null ? viewModel.trendDrawable : null;
				updateRegistration(12, trendDrawableField);
				trendDrawable = trendDrawableField != null ? trendDrawableField.getValue() : null;
			} else {
				trendDrawable = null;
			}

			if ((dirtyFlags & 0x1a000L) != 0L) {
				unitsIconField = viewModel != null ? viewModel.unitsIconVisible : null;
				updateRegistration(13, unitsIconField);
				unitsIconValue = unitsIconField != null ? unitsIconField.getValue() : null;
				// The units icon and the glucose value always take opposite visibilities. Shown
				// gives the icon 0 and the value 8; hidden gives the icon 8 and the value 0.
				boolean unitsIconShown = ViewDataBinding.safeUnbox(unitsIconValue);
				if ((dirtyFlags & 0x20000000L) != 0L) {
					if (unitsIconShown) {
						dirtyFlags |= 0x40000L;
					} else {
						dirtyFlags |= 0x20000L;
					}
				}
				if ((dirtyFlags & 0x1a000L) != 0L) {
					if (unitsIconShown) {
						dirtyFlags |= 0x1000000000L;
					} else {
						dirtyFlags |= 0x800000000L;
					}
				}
				unitsIconHidden = !unitsIconShown;
				unitsIconVisibility = unitsIconShown ? 0 : 8;
				if ((dirtyFlags & 0x1a000L) != 0L) {
					dirtyFlags |= unitsIconHidden ? 268435456L : 134217728L;
				}
				glucoseValueVisibility = !unitsIconHidden ? 8 : 0;
			} else {
				unitsIconValue = null;
				unitsIconField = null;
				unitsIconVisibility = 0;
				unitsIconHidden = false;
				glucoseValueVisibility = 0;
			}

			if ((dirtyFlags & 0x1c000L) != 0L) {
				LiveField<Drawable> scanDrawableField = viewModel != null ? viewModel.scanDrawable : null;
				updateRegistration(14, scanDrawableField);
				// `scanDrawable` stays null when the field is missing, and that null is then
				// applied to the image view.
				if (scanDrawableField != null) {
					scanDrawable = scanDrawableField.getValue();
				}
			}
		} else {
			backgroundDrawable = null;
			scanClickListener = null;
			speakClickListener = null;
			refreshClickListener = null;
			expandClickListener = null;
			textColorField = null;
			scanDrawable = null;
			headerText = null;
			unitsIconValue = null;
			titleText = null;
			glucoseValueText = null;
			trendDrawable = null;
			layoutCenterVisibility = 0;
			noteButtonTextRes = 0;
			layoutNoteVisibility = 0;
			layoutLeftVisibility = 0;
			expandVisible = false;
			trendVisibility = 0;
			headerTextVisibility = 0;
			textColor = 0;
			scanVisible = false;
			unitsIconHidden = false;
			unitsIconVisibility = 0;
			glucoseValueVisibility = 0;
		}

		// The scan button and expand button visibilities also depend on the units icon state.
		int scanFallbackVisibility;
		LiveData textColorData;
		// 0x20400000 is bit 29 (scan button not visible) or bit 22 (expand button requested). In
		// both cases the units-icon state is needed even if its own field did not change, so it is
		// read and registered again here.
		if ((dirtyFlags & 0x20400000L) != 0L) {
			if (viewModel != null) {
				unitsIconField = viewModel.unitsIconVisible;
			}
			textColorData = textColorField;
			updateRegistration(13, unitsIconField);
			// Falls back to the value read in the first phase when the field itself is now null.
			boolean unitsIconShown = ViewDataBinding.safeUnbox(unitsIconField != null ? unitsIconField.getValue() : unitsIconValue);
			if ((dirtyFlags & 0x20000000L) != 0L) {
				dirtyFlags |= !unitsIconShown ? 131072L : flagUnitsIconShownForScan;
			}
			if ((dirtyFlags & 0x1a000L) != 0L) {
				dirtyFlags |= !unitsIconShown ? 34359738368L : flagUnitsIconShown;
			}
			// Only used when the scan button is not requested. It is GONE (8) while the units icon
			// is shown and INVISIBLE (4) otherwise; when bit 29 is clear it stays 0.
			scanFallbackVisibility = (dirtyFlags & 0x20000000L) != 0L ? unitsIconShown ? 8 : 4 : 0;
			if ((dirtyFlags & 0x400000L) != 0L) {
				// When only `expandVisible` changed, the units block above was skipped and
				// `unitsIconHidden` kept its default false; this refreshes it from the live field.
				unitsIconHidden = !unitsIconShown;
				if ((dirtyFlags & 0x1a000L) != 0L) {
					dirtyFlags |= !unitsIconHidden ? 134217728L : flagUnitsIconHidden;
				}
			}
		} else {
			textColorData = textColorField;
			scanFallbackVisibility = 0;
		}

		long expandButtonFlags = dirtyFlags & 0x1a008L;
		int expandVisibility;
		if (expandButtonFlags != 0L) {
			// The expand button shows only when it is requested and the units icon is hidden. For
			// example, `expandVisible` true with `unitsIconVisible` false gives 0, and
			// `expandVisible` false always gives 8.
			if (!expandVisible) {
				unitsIconHidden = false;
			}
			if (expandButtonFlags != 0L) {
				dirtyFlags |= unitsIconHidden ? 274877906944L : 137438953472L;
			}
			expandVisibility = unitsIconHidden ? 0 : 8;
		} else {
			expandVisibility = 0;
		}

		long scanButtonFlags = dirtyFlags & 0x1a400L;
		int scanVisibility;
		if (scanButtonFlags != 0L) {
			// Example: `scanVisible` false with the units icon shown gives 8; with the icon hidden
			// it gives 4; `scanVisible` true always gives 0.
			scanVisibility = scanVisible ? 0 : scanFallbackVisibility;
		} else {
			scanVisibility = 0;
		}

		// Write phase: each view is touched only when a bit in the mask it was computed from is
		// set, so views whose sources are unchanged are not rewritten.
		if ((dirtyFlags & 0x18100L) != 0L) {
			this.layoutNote.setVisibility(layoutNoteVisibility);
		}
		// All four handlers are replaced together, so a null view model leaves every one of these
		// views with no click handler.
		if ((dirtyFlags & 0x18000L) != 0L) {
			this.layoutLeft.setOnClickListener(refreshClickListener);
			this.layoutCenter.setOnClickListener(speakClickListener);
			this.iconImage.setOnClickListener(scanClickListener);
			this.expandButton.setOnClickListener(expandClickListener);
		}
		if ((0x18002L & dirtyFlags) != 0L) {
			this.layoutLeft.setVisibility(layoutLeftVisibility);
			// `unitTextView` shows the header text, while `headerTextView` below shows the title
			// text.
			TextViewBindings.setText(this.unitTextView, headerText);
		}
		if ((dirtyFlags & 0x18040L) != 0L) {
			this.layoutCenter.setVisibility(layoutCenterVisibility);
		}
		if ((dirtyFlags & 0x18001L) != 0L) {
			this.layoutCenter.setBackground(backgroundDrawable);
		}
		if ((dirtyFlags & 0x18020L) != 0L) {
			// `noteButtonTextRes` is passed to `setText` as an integer, so it is treated as a
			// string resource id; the default 0 from a missing value is passed the same way.
			this.iconImage.setText(noteButtonTextRes);
		}
		if ((dirtyFlags & 0x1c000L) != 0L) {
			// The new drawable is set before the tint block below, so a pass that changes both
			// tints the new drawable rather than the old one.
			ImageViewBindings.setImageDrawable(this.scanButton, scanDrawable);
		}
		if (scanButtonFlags != 0L) {
			this.scanButton.setVisibility(scanVisibility);
		}
		if ((0x18004L & dirtyFlags) != 0L) {
			ImageView imageView = this.scanButton;
			GlucoseBindingAdapters.Companion.getClass();
			// Kotlin's not-null check is applied to the text colour field before its value is
			// read.
			Intrinsics.checkNotNullParameter(textColorData, "newValue");
			if (imageView != null) {
				Drawable drawable = imageView.getDrawable();
				// With no drawable in the image view there is nothing to tint and the step is
				// skipped.
				if (drawable != null) {
					Number tintColor = (Integer) textColorData.getValue();
					DrawableTint.Impl.setTint(drawable,
							(tintColor == null ? Integer.valueOf(com.freestylelibre.app.br.R.color.white) : tintColor)
									.intValue());
				}
			}
			// The title, glucose value and unit texts all share the single colour taken from
			// `textColor`.
			this.headerTextView.setTextColor(textColor);
			this.glucoseValueView.setTextColor(textColor);
			this.unitTextView.setTextColor(textColor);
		}
		if ((dirtyFlags & 0x1a008L) != 0L) {
			this.expandButton.setVisibility(expandVisibility);
		}
		if ((dirtyFlags & 0x18800L) != 0L) {
			TextViewBindings.setText(this.headerTextView, titleText);
		}
		if ((dirtyFlags & 0x18080L) != 0L) {
			this.headerTextView.setVisibility(headerTextVisibility);
		}
		if ((dirtyFlags & 0x18010L) != 0L) {
			TextViewBindings.setText(this.glucoseValueView, glucoseValueText);
		}
		if ((dirtyFlags & 0x1a000L) != 0L) {
			// Both views use the mask of the units-icon field, so they always change together.
			this.glucoseValueView.setVisibility(glucoseValueVisibility);
			this.unitsIconView.setVisibility(unitsIconVisibility);
		}
		if ((dirtyFlags & 0x19000L) != 0L) {
			ImageViewBindings.setImageDrawable(this.trendIconView, trendDrawable);
		}
		if ((dirtyFlags & 0x18200L) != 0L) {
			this.trendIconView.setVisibility(trendVisibility);
		}
	}

	@Override
	public final boolean hasPendingBindings() {
		synchronized (this) {
			// True while any bit is set, including the derived bits above bit 16.
			return this.mDirtyFlags != 0;
		}
	}

	@Override
	public final void invalidateAll() {
		synchronized (this) {
			// This assignment replaces every earlier bit with bit 16 alone rather than adding to
			// them.
			this.mDirtyFlags = 65536L;
		}
		requestRebind();
	}

	// Marks the changed view-model field as dirty.
	@Override
	public final boolean y(int localFieldId, int fieldId, Object obj) {
		boolean handled = true;

		// `localFieldId` is the index given to `updateRegistration` and maps to bit 1 << id: 0 is
		// background, 1 header, 2 text colour, 3 expand, 4 glucose value, 5 note text, 6 data
		// loaded, 7 units, 8 note, 9 trend visibility, 10 scan, 11 title, 12 trend drawable, 13
		// units icon, 14 scan drawable. Only `fieldId` 0 marks the field dirty; any other id is
		// reported as not handled.
		switch(localFieldId) {
			case 0:
				obj = (LiveField) obj;
				if (fieldId == 0) {
					synchronized (this) {
						mDirtyFlags |= 1L;
					}
				} else {
					handled = false;
				}
				return handled;

			case 1:
				obj = (LiveField) obj;
				if (fieldId == 0) {
					synchronized (this) {
						mDirtyFlags |= 2L;
					}
				} else {
					handled = false;
				}
				return handled;

			case 2:
				obj = (LiveField) obj;
				if (fieldId == 0) {
					synchronized (this) {
						mDirtyFlags |= 4L;
					}
				} else {
					handled = false;
				}
				return handled;

			case 3:
				obj = (LiveField) obj;
				if (fieldId == 0) {
					synchronized (this) {
						mDirtyFlags |= 8L;
					}
				} else {
					handled = false;
				}
				return handled;

			case 4:
				obj = (LiveField) obj;
				if (fieldId == 0) {
					synchronized (this) {
						mDirtyFlags |= 16L;
					}
				} else {
					handled = false;
				}
				return handled;

			case 5:
				obj = (LiveField) obj;
				if (fieldId == 0) {
					synchronized (this) {
						mDirtyFlags |= 32L;
					}
				} else {
					handled = false;
				}
				return handled;

			case 6:
				obj = (LiveField) obj;
				if (fieldId == 0) {
					synchronized (this) {
						mDirtyFlags |= 64L;
					}
				} else {
					handled = false;
				}
				return handled;

			case 7:
				obj = (LiveField) obj;
				if (fieldId == 0) {
					synchronized (this) {
						mDirtyFlags |= 128L;
					}
				} else {
					handled = false;
				}
				return handled;

			case 8:
				obj = (LiveField) obj;
				if (fieldId == 0) {
					synchronized (this) {
						mDirtyFlags |= 256L;
					}
				} else {
					handled = false;
				}
				return handled;

			case 9:
				obj = (LiveField) obj;
				if (fieldId == 0) {
					synchronized (this) {
						mDirtyFlags |= 512L;
					}
				} else {
					handled = false;
				}
				return handled;

			case 10:
				obj = (LiveField) obj;
				if (fieldId == 0) {
					synchronized (this) {
						mDirtyFlags |= 1024L;
					}
				} else {
					handled = false;
				}
				return handled;

			case 11:
				obj = (LiveField) obj;
				if (fieldId == 0) {
					synchronized (this) {
						mDirtyFlags |= 2048L;
					}
				} else {
					handled = false;
				}
				return handled;

			case 12:
				obj = (LiveField) obj;
				if (fieldId == 0) {
					synchronized (this) {
						mDirtyFlags |= 4096L;
					}
				} else {
					handled = false;
				}
				return handled;

			case 13:
				obj = (LiveField) obj;
				if (fieldId == 0) {
					synchronized (this) {
						mDirtyFlags |= 8192L;
					}
				} else {
					handled = false;
				}
				return handled;

			case 14:
				obj = (LiveField) obj;
				if (fieldId == 0) {
					synchronized (this) {
						mDirtyFlags |= 16384L;
					}
				} else {
					handled = false;
				}
				return handled;

			// Ids outside 0–14 have no registration and are ignored.
			default:
				return false;
		}
	}

	/**
	 * Attached to the view held in `iconImage`; it passes a new `Event` wrapping the clicked view
	 * to `noteButtonClicks.k`.
	 */
	public static final class ScanClickListener implements android.view.View.OnClickListener {
		public GlucoseBannerViewModel viewModel;

		@Override
		public final void onClick(android.view.View view) {
			GlucoseBannerViewModel viewModel = this.viewModel;
			// Throws if no view model was ever assigned; `executeBindings` only attaches the
			// listener after setting one.
			viewModel.getClass();
			Intrinsics.checkNotNullParameter(view, "v");
			viewModel.noteButtonClicks.k(new Event<>(view));
		}
	}

	// Reads the current condition or glucose reading aloud when text-to-speech is on.
	public static final class SpeakClickListener
			implements android.view.View.OnClickListener {
		public GlucoseBannerViewModel viewModel;

		@Override
		public final void onClick(android.view.View view) {
			GlucoseBannerViewModel viewModel = this.viewModel;
			viewModel.getClass();
			Intrinsics.checkNotNullParameter(view, "v");

			final String header = viewModel.headerText.getValue();
			String condition;
			if (header != null) {
				// Matching is done on the header text lowercased with `Locale.ROOT`, compared
				// against resource strings lowercased the same way.
				condition = header.toLowerCase(Locale.ROOT);
				Intrinsics.checkNotNullExpressionValue(condition, "this as java.lang.String).toLowerCase(Locale.ROOT)");
			} else {
				condition = null;
			}
			Logger.log(StringBuilders.concat("Condition check is ", condition));
			AlarmReason[] reasons = AlarmReason.values();
			// The context is read from `contextRef` each time it is needed; when it is null, each
			// resource string used for matching is null.
			Context context = viewModel.contextRef.get();
			String bluetoothOff;
			if (context != null) {
				bluetoothOff = context.getString(com.freestylelibre.app.br.R.string.streaming_error_bluetooth_off);
			} else {
				bluetoothOff = null;
			}
			String bluetoothOffLower;
			if (bluetoothOff != null) {
				bluetoothOffLower = bluetoothOff.toLowerCase(Locale.ROOT);
				Intrinsics.checkNotNullExpressionValue(bluetoothOffLower, "this as java.lang.String).toLowerCase(Locale.ROOT)");
			} else {
				bluetoothOffLower = null;
			}
			// Bluetooth-off, signal-loss and connect-disabled headers skip all further matching
			// and go straight to the final block, which speaks the header. `areEqual` treats two
			// nulls as equal, so a null header with a null context also takes that route and then
			// speaks nothing.
			if (!Intrinsics.areEqual(condition, bluetoothOffLower)) {
				Context signalLossContext = viewModel.contextRef.get();
				String signalLoss;
				if (signalLossContext != null) {
					signalLoss = signalLossContext.getString(com.freestylelibre.app.br.R.string.signal_loss_title);
				} else {
					signalLoss = null;
				}
				String signalLossLower;
				if (signalLoss != null) {
					signalLossLower = signalLoss.toLowerCase(Locale.ROOT);
					Intrinsics.checkNotNullExpressionValue(signalLossLower, "this as java.lang.String).toLowerCase(Locale.ROOT)");
				} else {
					signalLossLower = null;
				}
				if (!Intrinsics.areEqual(condition, signalLossLower)) {
					Context connectContext = viewModel.contextRef.get();
					String connectDisabled;
					if (connectContext != null) {
						connectDisabled = connectContext.getString(com.freestylelibre.app.br.R.string.streaming_error_bluetooth_connect_disabled);
					} else {
						connectDisabled = null;
					}
					String connectDisabledLower;
					if (connectDisabled != null) {
						connectDisabledLower = connectDisabled.toLowerCase(Locale.ROOT);
						Intrinsics.checkNotNullExpressionValue(connectDisabledLower, "this as java.lang.String).toLowerCase(Locale.ROOT)");
					} else {
						connectDisabledLower = null;
					}
					if (!Intrinsics.areEqual(condition, connectDisabledLower)) {
						// Checks each alarm reason in declaration order; the first whose message
						// matches the header ends the method.
						for (AlarmReason reason : reasons) {
							int messageRes = reason.messageRes;
							Context reasonContext = viewModel.contextRef.get();
							String reasonText;
							if (reasonContext != null) {
								reasonText = reasonContext.getString(messageRes);
							} else {
								reasonText = null;
							}
							String reasonLower;
							if (reasonText != null) {
								reasonLower = reasonText.toLowerCase(Locale.ROOT);
								Intrinsics.checkNotNullExpressionValue(reasonLower, "this as java.lang.String).toLowerCase(Locale.ROOT)");
							} else {
								reasonLower = null;
							}
							// An empty header never matches here, even if some reason's message is
							// also empty.
							if (Intrinsics.areEqual(reasonLower, condition) && condition != null && condition.length() > 0) {
								String text = viewModel.headerText.getValue();
								if (text == null) {
									return;
								}
								ObservableValue<TextToSpeechSetting> ttsEnabled = TextToSpeechHelper.isTTSEnabled;
								if (ttsEnabled == null) {
									// Reading a `TextToSpeechHelper` property that was never set
									// throws, so that helper must be initialized before a matching
									// tap.
									Intrinsics.throwUninitializedPropertyAccessException("isTTSEnabled");
									throw null;
								}
								// The setting is compared through its string form; any value other
								// than "ON" means nothing is spoken.
								if (Intrinsics.areEqual(String.valueOf(ttsEnabled.get()), "ON")) {
									TextToSpeech textToSpeech = TextToSpeechHelper.textToSpeech;
									if (textToSpeech == null) {
										Intrinsics.throwUninitializedPropertyAccessException("textToSpeech");
										throw null;
									}
									// Queue mode 1 is `TextToSpeech.QUEUE_ADD`, so this utterance
									// waits behind any speech already queued.
									textToSpeech.speak(text, 1, null, "");
									return;
								}
								return;
							}
						}
						// When the header matches no known condition, the current reading is
						// spoken instead. That needs a timestamp and non-null current flag,
						// glucose value, unit and trend arrow; if any is missing nothing is
						// spoken.
						if (viewModel.timestamp != null) {
							final Boolean isCurrent = viewModel.isCurrent;
							if (isCurrent != null) {
								final boolean current = isCurrent;
								final Number glucoseValue = viewModel.glucoseValue;
								if (glucoseValue != null) {
									final double doubleValue = glucoseValue.doubleValue();
									final GlucoseUnit unit = viewModel.glucoseUnit;
									if (unit != null) {
										final TrendArrow arrow = viewModel.trendArrow;
										if (arrow != null) {
											TextToSpeechHelper.speakGlucose(doubleValue, unit, arrow, current);
										}
										return;
									}
								}
								return;
							}
						}
						return;
					}
				}
			}
			// Reached only when the header matched one of the three fixed conditions; it speaks
			// the raw header text, not its lowercased form.
			String text = viewModel.headerText.getValue();
			if (text != null) {
				ObservableValue<TextToSpeechSetting> ttsEnabled = TextToSpeechHelper.isTTSEnabled;
				if (ttsEnabled == null) {
					Intrinsics.throwUninitializedPropertyAccessException("isTTSEnabled");
					throw null;
				}
				if (Intrinsics.areEqual(String.valueOf(ttsEnabled.get()), "ON")) {
					TextToSpeech textToSpeech = TextToSpeechHelper.textToSpeech;
					if (textToSpeech == null) {
						Intrinsics.throwUninitializedPropertyAccessException("textToSpeech");
						throw null;
					}
					textToSpeech.speak(text, 1, null, "");
				}
			}
		}
	}

	/**
	 * Attached to `layoutLeft`; it passes a new `Event` wrapping the clicked view to
	 * `leftViews.k`.
	 */
	public static final class RefreshClickListener
			implements android.view.View.OnClickListener {
		public GlucoseBannerViewModel viewModel;

		@Override
		public final void onClick(android.view.View view) {
			GlucoseBannerViewModel viewModel= this.viewModel;
			viewModel.getClass();
			Intrinsics.checkNotNullParameter(view, "v");
			viewModel.leftViews.k(new Event<>(view));
		}
	}

	/**
	 * Attached to `expandButton`; it passes a new `Event` wrapping the clicked view to
	 * `rightViews.k`.
	 */
	public static final class RegisterCallbackTask
			implements android.view.View.OnClickListener {
		public GlucoseBannerViewModel viewModel;

		@Override
		public final void onClick(android.view.View view) {
			GlucoseBannerViewModel viewModel= this.viewModel;
			viewModel.getClass();
			Intrinsics.checkNotNullParameter(view, "v");
			viewModel.rightViews.k(new Event<>(view));
		}
	}
}
