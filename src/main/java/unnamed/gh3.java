/*
 * Builds an AccountResponseMapper in ENVELOPE mode that uses the given repository.
 */
package unnamed;

import android.content.Context;

import com.torvodor.app.network.AccountRepository;

import kotlinx.coroutines.CoroutineScope;

/** The response envelope, status checked. */
public final class gh3 extends AccountResponseMapper {
    public gh3(int kind, AccountRepository repository) {
        super(ENVELOPE, repository);
    }
}
