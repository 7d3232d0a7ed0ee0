/*
 * Maps the envelope of an account call to the value the next stream step needs, choosing by kind.
 * Each instance holds one kind constant and is used as an RxJava Function. apply first handles
 * AUTHENTICATED, TOKEN_STORED, VERSION_RESPONSE and SIGNED_IN, which skip the status check. Every
 * other kind goes through the repository's handleErrorStatus before its switch case reads the
 * envelope.
 */
package unnamed;

import android.content.Context;

import com.torvodor.app.network.AccountRepository;
import com.torvodor.app.network.NumeraWebApi;
import com.torvodor.app.network.PasswordValidator;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import java.util.Map;
import kotlinx.coroutines.CoroutineScope;

/**
 * Turns the envelopes of the account calls into what AccountRepository hands on. Every kind that
 * reads an envelope runs the status check first, so a non-zero status throws before any result is
 * used.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class AccountResponseMapper implements Function {
    /** Status checked; TRUE. */
    public static final int CHECKED = 0;
    /** Status checked; the result. */
    public static final int RESULT = 1;
    /** Status checked; the upload time recorded; TRUE. */
    public static final int UPLOADED = 2;
    /** Status checked; a new token in the result is stored; TRUE. */
    public static final int PASSWORD_CHANGED = 3;
    /** Status checked; the profile result. */
    public static final int PROFILE = 4;
    /** Status checked; SUCCESSFUL. */
    public static final int REQUEST_STATUS = 5;
    /** Authentication result stored (token, account fields, consents, active sensor). */
    public static final int AUTHENTICATED = 6;
    /** Token stored; the envelope. */
    public static final int TOKEN_STORED = 7;
    /** Status checked; the envelope. */
    public static final int ENVELOPE = 8;
    /** Envelope or consent-version map to VersionResponse. */
    public static final int VERSION_RESPONSE = 9;
    /** After a sign-in: the profile fields given by the caller are kept; one VersionResponse. */
    public static final int SIGNED_IN = 10;

    public final int kind;
    public final AccountRepository repository;
    public final Context context;
    public final CoroutineScope scope;
    public final boolean changeUser;
    public final boolean forceSync;
    public final Object[] profile;

    // Leaves profile as an empty array, so a SIGNED_IN mapper must be built with the other
    // constructor and all five profile values.
    public AccountResponseMapper(int kind, AccountRepository repository) {
        this(kind, repository, null, null, false, false);
    }

    // context and scope are passed to handleAuthResult for AUTHENTICATED; context also goes to the
    // status check. changeUser and forceSync are read only by AUTHENTICATED.
    public AccountResponseMapper(int kind, AccountRepository repository, Context context, CoroutineScope scope,
            boolean changeUser, boolean forceSync, Object... profile) {
        this.kind = kind;
        this.repository = repository;
        this.context = context;
        this.scope = scope;
        this.changeUser = changeUser;
        this.forceSync = forceSync;
        this.profile = profile;
    }

    @Override
    public Object apply(Object value) {
        if (kind == AUTHENTICATED) {
            // Returns the repository's result as it is; the envelope's status is not checked here
            // first.
            return repository.handleAuthResult(scope, context, (NumeraWebApi.NumeraResponse) value, changeUser, forceSync);
        }
        if (kind == TOKEN_STORED) {
            // Passes the envelope on unchanged once the token is stored, with no status check.
            repository.storeAuthToken((NumeraWebApi.NumeraResponse) value);
            return value;
        }
        if (kind == VERSION_RESPONSE) {
            // An envelope keeps only its status and gets a null map. Any other value gets status
            // 0: a Map is kept as the consent versions, and anything else gives a null map.
            if (value instanceof NumeraWebApi.NumeraResponse) {
                return new PasswordValidator.VersionResponse(((NumeraWebApi.NumeraResponse) value).getStatus(), null);
            }
            return new PasswordValidator.VersionResponse(0, value instanceof Map ? (Map<String, Integer>) value : null);
        }
        if (kind == SIGNED_IN) {
            // profile: userName, firstName, lastName, country, dateOfBirth
            if (profile[0] != null) repository.userName.set((String) profile[0]);
            if (profile[1] != null) repository.firstName.set((String) profile[1]);
            if (profile[2] != null) repository.lastName.set((String) profile[2]);
            if (profile[3] != null) repository.country.set((String) profile[3]);
            if (profile[4] != null) repository.dateOfBirth.set((org.joda.time.LocalDate) profile[4]);
            // Returns an Observable rather than a plain value, so the caller must flatten it. The
            // envelope's status is copied without being checked.
            return Observable.just(new PasswordValidator.VersionResponse(((NumeraWebApi.NumeraResponse) value).getStatus(), null));
        }
        NumeraWebApi.NumeraResponse response = (NumeraWebApi.NumeraResponse) value;
        // Must come before the switch, so that no case below reads the result of an envelope that
        // failed the check.
        repository.handleErrorStatus(response, context);
        switch (kind) {
            case RESULT:
                return response.getResult();
            case UPLOADED:
                // Records the current wall-clock time in milliseconds.
                repository.lastUploadTime.set(System.currentTimeMillis());
                return Boolean.TRUE;
            case PASSWORD_CHANGED:
                // A result of another type, or an empty token, leaves the stored token unchanged;
                // TRUE is returned either way.
                if (response.getResult() instanceof NumeraWebApi.AuthenticationResult) {
                    String token = ((NumeraWebApi.AuthenticationResult) response.getResult()).userToken;
                    if (StringUtil.isNotEmpty(token)) {
                        AppSettingsManager.saveUserToken(repository.app, token);
                    }
                }
                return Boolean.TRUE;
            case PROFILE:
                // Throws ClassCastException if the result is not AccountData.
                return new PasswordValidator.ProfileResponse((PasswordValidator.AccountData) response.getResult());
            case REQUEST_STATUS:
                return PasswordValidator.RequestStatus.SUCCESSFUL;
            case ENVELOPE:
                return response;
            // Covers CHECKED and any unknown kind: the status is checked and TRUE is returned.
            default:
                return Boolean.TRUE;
        }
    }
}
