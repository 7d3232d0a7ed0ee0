/*
 * Aliases only: code using oi2 or bf4 gets exactly LiveField or ViewModel.
 */
package unnamed

import androidx.lifecycle.ViewModel

/** Library types under the short names some of the app's files use. */
typealias oi2<T> = LiveField<T>
typealias bf4 = ViewModel
