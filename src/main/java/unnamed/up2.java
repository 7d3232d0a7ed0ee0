/*
 * Builds an AccountResponseMapper in UPLOADED mode from the repository and context, with a null
 * scope and both flags false.
 */
package unnamed;

import android.content.Context;

import com.torvodor.app.network.AccountRepository;

import kotlinx.coroutines.CoroutineScope;

/** Upload result mapper (kind ignored). */
public final class up2 extends AccountResponseMapper {
    public up2(AccountRepository repository, Object parameters, Context context, int kind) {
        super(UPLOADED, repository, context, null, false, false);
    }
}
