/*
 * Builds an AccountResponseMapper in VERSION_RESPONSE mode that uses the given repository.
 */
package unnamed;

import android.content.Context;

import com.torvodor.app.network.AccountRepository;

import kotlinx.coroutines.CoroutineScope;

/** The response as a VersionResponse. */
public final class eh3 extends AccountResponseMapper {
    public eh3(int kind, AccountRepository repository) {
        super(VERSION_RESPONSE, repository);
    }
}
