/*
 * Chooses the mapper mode from kind: only 0 gives CHECKED, and every other value, such as 1 or 2,
 * gives RESULT.
 */
package unnamed;

import android.content.Context;

import com.torvodor.app.network.AccountRepository;

import kotlinx.coroutines.CoroutineScope;

/** 0: status checked, 1 and 2: the result itself. */
public final class wp2 extends AccountResponseMapper {
    public wp2(AccountRepository repository, int kind) {
        super(kind == 0 ? CHECKED : RESULT, repository);
    }
}
