/*
 * Builds an AccountResponseMapper in VERSION_RESPONSE mode with a null repository.
 */
package unnamed;

import android.content.Context;

import com.torvodor.app.network.AccountRepository;

import kotlinx.coroutines.CoroutineScope;

/** The response as a VersionResponse. */
public final class hk extends AccountResponseMapper {
    public hk(int kind) {
        super(VERSION_RESPONSE, null);
    }
}
