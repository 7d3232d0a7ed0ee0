/*
 * Exposes the user's pens as a Flow backed by a state flow that starts empty. reload runs the
 * repository query on the IO dispatcher and assigns the result within viewModelScope, so clearing
 * the view model cancels pending loads. The model loads once at creation and again whenever the
 * cache store reports a change.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.freestylelibre.penabstractionservice.nfc.results.PenData
import com.torvodor.app.core.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The user's pens for the pen settings screens, reloaded whenever the stored pens change. The
 * number tells the screens sharing one model apart.
 */
class IPSettingsViewModel(val kind: Int) : ViewModel() {
    private val state = MutableStateFlow<List<PenData>>(emptyList())

    val pens: Flow<List<PenData>> = state

    val scope get() = viewModelScope

    init {
        reload()
        // Without a cache store there are no later reloads.
        App.cacheStore?.observe(viewModelScope) { reload() }
    }

    private fun reload() {
        viewModelScope.launch {
            // A missing repository and a null result both give an empty list.
            state.value = withContext(Dispatchers.IO) { App.cacheRepository?.loadPens().orEmpty() }
        }
    }
}
