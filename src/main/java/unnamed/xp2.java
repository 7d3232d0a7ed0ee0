/*
 * Chooses the mapper mode from kind: only 0 gives ENVELOPE, and any other value gives
 * TOKEN_STORED, always with the given repository.
 */
package unnamed;

import android.content.Context;

import com.torvodor.app.network.AccountRepository;

import kotlinx.coroutines.CoroutineScope;

/** 0: the response envelope, status checked; 1: the token stored. */
public final class xp2 extends AccountResponseMapper {
    public xp2(AccountRepository repository, int kind) {
        super(kind == 0 ? ENVELOPE : TOKEN_STORED, repository);
    }
}
