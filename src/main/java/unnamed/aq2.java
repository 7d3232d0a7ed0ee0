/*
 * Builds an AccountResponseMapper in SIGNED_IN mode from the repository, context and scope, with
 * both flags false, plus the user name, first and last names, country and date of birth.
 */
package unnamed;

import android.content.Context;

import com.torvodor.app.network.AccountRepository;

import kotlinx.coroutines.CoroutineScope;

/** After a sign-in: keeps the given profile fields. */
public final class aq2 extends AccountResponseMapper {
    public aq2(AccountRepository repository, String locale, String userName, String country, String phoneNumber,
            String firstName, String lastName, Object dateOfBirth, CoroutineScope scope, Context context) {
        super(SIGNED_IN, repository, context, scope, false, false, userName, firstName, lastName, country, dateOfBirth);
    }
}
