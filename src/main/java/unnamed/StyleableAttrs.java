package unnamed;

/** Attribute sets of the app's custom views (the generated {@code R.styleable} arrays). */
public final class StyleableAttrs {
    public static final int[] TimeInTargetChart = com.freestylelibre.app.br.R.styleable.TimeInTargetChart;

    private StyleableAttrs() {
    }
}
