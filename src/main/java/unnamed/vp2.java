/*
 * Chooses the mapper mode from kind: 0 gives RESULT, and any other value, such as 1 or 7, gives
 * PASSWORD_CHANGED.
 */
package unnamed;

import android.content.Context;

import com.torvodor.app.network.AccountRepository;

import kotlinx.coroutines.CoroutineScope;

/** 0: the result itself; 1: password changed. */
public final class vp2 extends AccountResponseMapper {
    public vp2(AccountRepository repository, int kind) {
        super(kind == 0 ? RESULT : PASSWORD_CHANGED, repository);
    }
}
