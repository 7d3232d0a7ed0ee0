package unnamed;

/** Meal of a food note; NONE is a food entry without a meal. */
public enum FoodType {
    NONE, BREAKFAST, LUNCH, DINNER, SNACK
}
