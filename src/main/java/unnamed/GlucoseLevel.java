package unnamed;

import android.content.res.Resources;

import com.freestylelibre.app.br.R;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@Deprecated
public enum GlucoseLevel {
    LOW(R.color.theme_glucose_low),
    BELOW_TARGET(R.color.theme_glucose_warn),
    NORMAL(R.color.theme_glucose_ok),
    ABOVE_TARGET(R.color.theme_glucose_warn),
    HIGH(R.color.theme_glucose_high),
    NO_RESULT(R.color.theme_glucose_na);

    public final int colorRes;

    GlucoseLevel(final int colorRes) {
        this.colorRes = colorRes;
    }

    @Deprecated
    public static List colorsOf(final HostActivity host) {
        final Stream stream =
                Arrays.stream(GlucoseLevel.values())
                .map(new ColorIdMapper(2));
        final Resources resources = host.getResources();
        Objects.requireNonNull(resources);
        final Stream stream2 =
                stream.map(new ColorResolver(1,
                        resources));
        final Collector toList = Collectors.toList();
        return (List) stream2.collect(toList);
    }
}
