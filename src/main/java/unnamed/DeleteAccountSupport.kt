/*
 * Supports the delete-account screen. A repository call sends the delete request and turns its
 * answer or failure into a NetworkResult. Listeners route clicks and password edits onward, and
 * the two dialog OK actions update the error view model. The request runs on the coroutine context
 * the caller passes and blocks that context's thread until the server's first answer arrives.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.torvodor.app.network.AccountRepository
import com.torvodor.app.network.NumeraWebApi
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

/** Outcome of a server call: the answer, or the error that stopped it. */
sealed class NetworkResult<out T> {
    /**
     * Because T is declared out, an Error, typed with Nothing, can stand for a failed result of
     * any type.
     */
    class Success<T>(@JvmField val data: T) : NetworkResult<T>()
    class Error(@JvmField val error: Throwable) : NetworkResult<Nothing>()
}

/** The status the server answered with. */
class StatusResponse(@JvmField val status: Int)

/** Account session calls that answer with a bare status. */
class SessionRepository(private val repository: AccountRepository) {
    /** Deletes the signed-in account, confirmed by its [password]. */
    suspend fun deleteAccount(context: CoroutineContext, password: String?): NetworkResult<StatusResponse> =
        withContext(context) {
            // Every Exception from building the parameters or making the call, including one
            // rethrown by blockingFirst, becomes an Error result instead of propagating.
            try {
                val parameters = NumeraWebApi.DeleteAccountParameters()
                // Domain, gateway type and user token come from the repository and app state at
                // call time; the password may be null and is passed through unchanged.
                parameters.domain = repository.domain
                parameters.gatewayType = repository.gatewayType
                parameters.userToken = AppHelper.getUserToken(repository.app)
                parameters.password = password
                // blockingFirst waits for the first emitted response, and only its status is kept.
                NetworkResult.Success(StatusResponse(repository.api.deleteAccount(parameters).blockingFirst().status))
            } catch (e: Exception) {
                NetworkResult.Error(e)
            }
        }
}

/** The red warning line above the delete-account form. */
class WarningHeader(@JvmField val text: String, @JvmField val color: Int)

/** A click on a bound view, reported with the view's binding id. */
class DeleteClickListener(private val listener: Listener, private val sourceId: Int) : View.OnClickListener {
    interface Listener {
        fun handleClick(sourceId: Int, view: View)
    }

    /**
     * Passes the stored id along with the view, so one listener can tell several sources apart.
     */
    override fun onClick(view: View) = listener.handleClick(sourceId, view)
}

/** The binding that owns a watched password field. */
class PasswordTextCallback(@JvmField val listener: Listener) {
    interface Listener
}

/** A watcher that only needs to know that the text changed. */
abstract class SimpleTextWatcher : TextWatcher {
    abstract fun onChange()

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    /**
     * Only afterTextChanged is forwarded, so onChange runs once per edit, after the text has been
     * updated.
     */
    override fun afterTextChanged(s: Editable?) = onChange()
}

/** Feeds one bound field's changes to its watcher. */
class TextWatcherAdapter(@JvmField val callback: PasswordTextCallback?, private val watcher: SimpleTextWatcher?) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // A null watcher turns edits into a no-op; the callback is kept but takes no part in
        // forwarding.
        watcher?.onChange()
    }
}

/** OK on the "account not deleted" dialog: the dialog closes. */
class DialogButtonAction(@Suppress("UNUSED_PARAMETER") kind: Int, private val viewModel: NetworkErrorViewModel) : () -> Unit {
    /**
     * Only hides the dialog; the error message and the typed password stay as they are.
     */
    override fun invoke() = viewModel.dialogVisible.set(false)
}

/** OK on the wrong-password dialog: the password is cleared and the dialog closes. */
class DialogButtonCallback(@Suppress("UNUSED_PARAMETER") kind: Int, private val viewModel: NetworkErrorViewModel) : () -> Unit {
    override fun invoke() {
        // The message is cleared before the dialog is hidden.
        viewModel.errorMessage.set("")
        viewModel.dialogVisible.set(false)
    }
}
