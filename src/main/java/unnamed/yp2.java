/*
 * Builds an AccountResponseMapper in AUTHENTICATED mode from the repository, context and scope,
 * passing changeUser and forceSync as its two flags.
 */
package unnamed;

import android.content.Context;

import com.torvodor.app.network.AccountRepository;

import kotlinx.coroutines.CoroutineScope;

/** The authentication result of a login. */
public final class yp2 extends AccountResponseMapper {
    public yp2(AccountRepository repository, CoroutineScope scope, Context context, boolean changeUser,
            boolean hasConsent, boolean forceSync) {
        super(AUTHENTICATED, repository, context, scope, changeUser, forceSync);
    }
}
