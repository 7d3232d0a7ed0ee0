/*
 * Builds an AccountResponseMapper in PROFILE mode that uses the given repository.
 */
package unnamed;

import android.content.Context;

import com.torvodor.app.network.AccountRepository;

import kotlinx.coroutines.CoroutineScope;

/** The profile of the response. */
public final class fh3 extends AccountResponseMapper {
    public fh3(int kind, AccountRepository repository) {
        super(PROFILE, repository);
    }
}
