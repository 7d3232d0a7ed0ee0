/*
 * Glucose units, each with a stored integer code and a factor giving one unit's size in mg/dL. The
 * factors are used to convert values between units, and each unit picks its display label.
 */
package unnamed;

import android.content.Context;

import com.freestylelibre.app.br.R;

public enum GlucoseUnit implements EnumIndexLookup {
	MG_PER_DECILITER(0, 1.0d),
	MMOL_PER_LITER_APPROXIMATE(1, 18.0d),
	MMOL_PER_LITER(2, 18.0182d);

	public final int code;
	public final double factor;

	GlucoseUnit(int code, double factor) {
		this.code = code;
		this.factor = factor;
	}

	@Override
	public final String getKey() {
		return name();
	}

	@Override
	public final int getCode() {
		return code;
	}

	public final double convert(final Number input, final GlucoseUnit unit) {
		if(input == null) {
			return 0.0;
		}
		else {
			GlucoseUnit from = (unit != null) ? unit : MG_PER_DECILITER;
			// Converts through mg/dL. For example, 5.5 in MMOL_PER_LITER_APPROXIMATE converted to
			// MG_PER_DECILITER gives 5.5 × 18.0 / 1.0 = 99.0. A null source unit counts as mg/dL,
			// and a null input returns 0.0.
			return (input.doubleValue() * from.factor) / this.factor;
		}
	}

	public final String getDisplayName(Context context) {
		return getUnitLabel(context);
	}

	public final String getUnitLabel(Context context) {
		// Both mmol variants share the same mmol label.
		if(this == MG_PER_DECILITER) {
			return context.getResources().getString(R.string.mgdl);
		}
		else {
			return context.getResources().getString(R.string.mmol);
		}
	}
}
