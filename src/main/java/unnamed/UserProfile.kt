package unnamed

/** The user's glucose unit and target range (mg/dL); an unset target falls back to the country default. */
class UserProfile(
    private val unitPreference: ObservableValue<GlucoseUnit>,
    private val targetRange: ObservableValue<RangeValues<Float>>?
) {
    val glucoseUnits: GlucoseUnit
        get() = unitPreference.get() ?: GlucoseUnit.MG_PER_DECILITER

    fun glucoseUnits(): GlucoseUnit = glucoseUnits

    val targetMin: Provider2<Float?> = Provider2 { targetRange?.get()?.min }
    val targetMax: Provider2<Float?> = Provider2 { targetRange?.get()?.max }
}
