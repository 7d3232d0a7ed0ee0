/*
 * Has no members, and its companion object is empty.
 */
package unnamed

/** Holder of the glucose banner's binding adapters (the banner binding applies its tint inline). */
class GlucoseBindingAdapters {
    companion object
}
