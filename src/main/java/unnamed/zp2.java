/*
 * Builds an AccountResponseMapper in AUTHENTICATED mode from the repository, context and scope,
 * with both flags false.
 */
package unnamed;

import android.content.Context;

import com.torvodor.app.network.AccountRepository;

import kotlinx.coroutines.CoroutineScope;

/** The authentication result of a registration. */
public final class zp2 extends AccountResponseMapper {
    public zp2(AccountRepository repository, Object parameters, CoroutineScope scope, Context context) {
        super(AUTHENTICATED, repository, context, scope, false, false);
    }
}
