/*
 * Declares the account operations over the web API as Rx streams and defines the value types those
 * streams carry. Extending the two empty interfaces lets one implementation be injected under all
 * three names. The two default methods only forward to passwordStrength and verifyDateOfBirth.
 * ProfileResponse derives isMinor from AccountData's dateOfBirth and ageOfMajority.
 */
package com.torvodor.app.network;

import android.content.Context;

import com.torvodor.app.ui.account.RegistrationActivity;
import com.torvodor.app.upload.UniversalUpload;

import io.reactivex.Observable;
import io.reactivex.Single;
import java.io.Serializable;
import java.util.Map;
import kotlinx.coroutines.CoroutineScope;
import org.joda.time.LocalDate;

import unnamed.ConsentUpdate;

/** The account web API as the screens and jobs use it; implemented by {@link AccountRepository}. */
public interface PasswordValidator extends NetworkService, GenericNetworkClient {

    int passwordStrength(CharSequence password);

    /** Same as {@link #verifyDateOfBirth}, as a short-named stream. */
    default unnamed.ar2<Boolean> submitBirthDate(String country, org.joda.time.LocalDate dateOfBirth) {
        return unnamed.ar2.of(verifyDateOfBirth(country, dateOfBirth));
    }

    /** Same as {@link #passwordStrength}. */
    default int validate(CharSequence password) {
        return passwordStrength(password);
    }

    Observable<Boolean> uploadDeviceData(UniversalUpload deviceData, Context context);

    Observable<VersionResponse> fetchConsents();

    boolean hasUserToken();

    Observable<VersionResponse> updateConsent(ConsentUpdate consent);

    Observable<Boolean> checkUserName(String userName);

    Observable<ProfileResponse> getProfile();

    /**
     * This is the only call typed with a raw Observable, so its items reach subscribers as Object.
     */
    Observable register(CoroutineScope scope, RegistrationActivity context, String firstName,
            String lastName, String guardianFirstName, String guardianLastName, String password, String userName,
            LocalDate dateOfBirth, String country, boolean crmAgreement);

    Observable<VersionResponse> signOut();

    Observable<VersionResponse> signIn(CoroutineScope scope, Context context, String locale, String userName,
            String firstName, LocalDate dateOfBirth, String password, String lastName, String country,
            String phoneNumber);

    Observable<Boolean> verifyDateOfBirth(String country, LocalDate dateOfBirth);

    Observable<VersionResponse> updateActiveSensor(String deviceSerial);

    Observable<Boolean> login(CoroutineScope scope, Context context, String username, String password,
            boolean setDevice, boolean changeUser, boolean hasConsent, boolean forceSync);

    Observable<Boolean> changePassword(String password);

    Observable<Boolean> checkAgeRequirement();

    /** Status 0 from the version check; any other status throws (37: invalid version). */
    Single<Boolean> checkVersion();

    /** Asks the server to mail a password reset link to the given address. */
    Observable<Boolean> resetPassword(String email);

    /** Sends the edited profile, confirmed with the current password. */
    Observable<RequestStatus> updateProfile(AccountData data, String password);

    /** What a consent or sign-out call leaves: the status and any consent document versions. */
    final class VersionResponse {
        public final int status;
        public final Map<String, Integer> versions;

        public VersionResponse(int status, Map<String, Integer> versions) {
            this.status = status;
            // The map is stored as passed, not copied, so later changes the caller makes to it
            // show through. Marking the field final only fixes the reference.
            this.versions = versions;
        }
    }

    /** The profile read from the server plus whether the user is under the age of majority. */
    final class ProfileResponse {
        public final AccountData data;

        public ProfileResponse(AccountData data) {
            this.data = data;
        }

        public AccountData accountData() {
            return data;
        }

        public boolean isMinor() {
            // A user is a minor while date of birth plus ageOfMajority years lies after today.
            // Someone born 17 years ago with ageOfMajority 18 gives a sum a year ahead, so the
            // result is true. On the 18th birthday the sum equals today and isAfter gives false.
            // Missing data or a missing birth date gives false, and so does the default
            // ageOfMajority 0 for any past birth date.
            return data != null && data.dateOfBirth != null
                    && data.dateOfBirth.plusYears(data.ageOfMajority).isAfter(LocalDate.now());
        }
    }

    /** The account's profile fields. */
    final class AccountData implements Serializable {
        public String firstName;
        public String lastName;
        public String email;
        public String country;
        public LocalDate dateOfBirth;
        public String parentFirstName;
        public String parentLastName;
        public int ageOfMajority;
    }

    /**
     * This is the outcome updateProfile reports, in place of the Boolean that most other calls
     * emit.
     */
    enum RequestStatus {
        SUCCESSFUL,
        FAILED
    }
}
