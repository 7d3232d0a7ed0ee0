/*
 * Talks to the account web service and validates passwords locally. Each API method copies the
 * configured domain and gateway type, and usually the saved user token, into a NumeraWebApi
 * parameter object, then returns the resulting reactive stream. handleErrorStatus turns each
 * response status into either a normal return or an ErrorCodes exception, and may clear the token
 * or force a logout. storeAuthToken and handleAuthResult then write the token, profile fields,
 * consent agreements and sensor serials into the shared value providers and App singletons.
 * clearUserData wipes that same state when another user signs in.
 */
package com.torvodor.app.network;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;


import com.abbottdiabetescare.flashglucose.sensorabstractionservice.Sensor;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions;
import com.freestylelibre.app.br.R;
import com.google.gson.Gson;
import com.torvodor.app.agreements.models.AgreementModel;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.account.RegistrationActivity;
import com.torvodor.app.upload.UniversalUpload;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.fuseable.ScalarCallable;
import io.reactivex.internal.operators.observable.ObservableConcatMap;
import io.reactivex.internal.operators.observable.ObservableMap;
import io.reactivex.internal.operators.observable.ObservableScalarXMap;
import io.reactivex.internal.util.ErrorMode;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;

import unnamed.AccountResponseMapper;
import unnamed.AccountStatus;
import unnamed.AgreementStatus;
import unnamed.AgreementType;
import unnamed.AnalyticsEvent;
import unnamed.AppHelper;
import unnamed.AppSession;
import unnamed.AppSettingsManager;
import unnamed.AppUtil;
import unnamed.ConsentUpdate;
import unnamed.Consents;
import unnamed.ErrorCodes;
import unnamed.GlucoseUnit;
import unnamed.Logger;
import unnamed.ObservableValue;
import unnamed.RangeValues;
import unnamed.ScanSoundMode;
import unnamed.SensorHolder;
import unnamed.SensorState;
import unnamed.SettingsStore;
import unnamed.StringUtil;
import unnamed.TextToSpeechSetting;
import unnamed.ValueProvider;
import unnamed.UserChangeCleanup;
import unnamed.aq2;
import unnamed.ar2;
import unnamed.bh3;
import unnamed.dr2;
import unnamed.eh3;
import unnamed.fh3;
import unnamed.fk;
import unnamed.gh3;
import unnamed.hk;
import unnamed.hs2;
import unnamed.li3;
import unnamed.rt1;
import unnamed.up2;
import unnamed.vp2;
import unnamed.wp2;
import unnamed.xp2;
import unnamed.xr2;
import unnamed.yp2;
import unnamed.zp2;

/**
 * Every collaborator and value provider is a public field assigned from outside; domain and
 * gatewayType are read by every request, so until they are assigned each request carries null for
 * them.
 */
public final class AccountRepository implements PasswordValidator {
    /**
     * Web API whose calls each return a response stream; every method in the API section builds
     * one of its parameter objects.
     */
    public NumeraWebApi api;
    /**
     * Local settings database, wiped by clearUserData through clearAll.
     */
    public AppSession database;
    public App app;
    /**
     * Source of the active sensor, consulted before a status-20 forced logout and when reconciling
     * sensor serials after sign-in.
     */
    public SensorHolder sensorManager;
    /**
     * Creates the analytics events sent by logAuthFailure.
     */
    public SettingsStore analytics;

    // Domain Configuration Values
    public String domain;
    /**
     * Sent with domain in every parameter object, and passed directly to calls such as
     * getConsents, checkUserName and checkAge.
     */
    public String gatewayType;
    public TimeOsFunctions timeOsFunctions;

    // ValueProvider Variables
    public ValueProvider<String> applicationId;
    /**
     * Written from the auth result; a non-empty value combined with changeUser makes
     * handleAuthResult wipe the previous user's data first.
     */
    public ValueProvider<String> accountId;
    public ValueProvider<String> userName;
    public ValueProvider<String> firstName;
    public ValueProvider<String> lastName;
    public ValueProvider<String> country;
    public ValueProvider<LocalDate> dateOfBirth;
    public ObservableValue<String> appCultureCode;
    public ObservableValue<String> phoneCultureCode;
    public ObservableValue<RangeValues<Float>> glucoseTrend;
    public ValueProvider<ScanSoundMode> consentState;
    public ValueProvider<GlucoseUnit> profile;
    /**
     * Holds the serial the server last recorded in its domain data; set in handleAuthResult and
     * cleared by clearUserData.
     */
    public ValueProvider<String> previousSensorSerial;
    /**
     * Set in handleAuthResult to the local sensor's serial when it differs from the server's, or
     * when the server sent no domain-data object.
     */
    public ValueProvider<String> activeSensorSerial;
    public ValueProvider<TextToSpeechSetting> syncState;
    public ValueProvider<Long> lastUploadTime;
    public ValueProvider<Long> lastSyncTime;
    public ValueProvider<Float> sensorLimitA;
    public ValueProvider<Float> sensorLimitB;
    public ValueProvider<Float> sensorLimitC;
    public ValueProvider<Long> lastLoginTime;
    /**
     * Set to true when the server answers with status 37, just before the version error is thrown.
     */
    public ValueProvider<Boolean> invalidVersionFlag;
    /**
     * Used both to write the activeSensor JSON in updateActiveSensor and to parse domainData in
     * handleAuthResult.
     */
    public Gson gson;
    public ValueProvider<AccountStatus> accountStatus;

    ///////////////////////////////////////////////////////////////////////////
    // Password Validator Functions
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Checks a password against the length and character rules
     *
     * @param password the provided password
     * @return the result code, where:
     * 1: password is valid
     * 2: password shorter than 8 characters
     * 3: password longer than 36 characters
     * 4: password contains whitespace
     * 5: password contains no upper case
     * 6: password contains no lower case
     * 7: password contains no digit
     */
    @Override
    public final int passwordStrength(CharSequence password) {
        // Starts as the valid code 1 and is replaced only by the first rule that fails: length is
        // checked before content, and the content rules are ranked whitespace, upper case, lower
        // case, digit, so "abc defg" (8 chars) yields 4, not 5.
        int passwordStrength = 1;
        // Length is counted in UTF-16 chars, so a character outside the Basic Multilingual Plane
        // counts twice here, while the loop below treats it as one code point; an empty sequence
        // gives 2 and a null one throws.
        final int length = password.length();

        // Both bounds are inclusive: 8 and 36 characters pass, 7 gives 2 and 37 gives 3.
        if (length < 8) {
            passwordStrength = 2;
        } else if (password.length() > 36) {
            passwordStrength = 3;
        }
        else {

            boolean containsUpper = false;
            boolean containsLower = false;
            boolean containsDigit = false;
            boolean containsSpace = false;

            // Steps by code point rather than by char so a surrogate pair is classified as one
            // character; offsetByCodePoints advances one or two chars.
            for (int offset = 0; offset < password.length(); ) {
                final int codePoint = Character.codePointAt(password, offset);
                // The flags only accumulate through |=, so one matching character anywhere sets
                // each for good; "Passw0rd" sets upper, lower and digit and returns 1.
                containsDigit |= Character.isDigit(codePoint);
                containsUpper |= Character.isUpperCase(codePoint);
                containsLower |= Character.isLowerCase(codePoint);
                containsSpace |= Character.isWhitespace(codePoint);
                offset = Character.offsetByCodePoints(password, offset, 1);
            }

            if (containsSpace) {
                passwordStrength = 4;
            } else if (!containsUpper) {
                passwordStrength = 5;
            } else if (!containsLower) {
                passwordStrength = 6;
            } else if (!containsDigit) {
                passwordStrength = 7;
            }
        }

        return passwordStrength;
    }


    ///////////////////////////////////////////////////////////////////////////
    // API Repository Functions
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public final ar2<Boolean> uploadDeviceData(UniversalUpload deviceData, final Context context) {
        // Uses the current user token with the configured domain and gateway type; the repository,
        // these parameters and the context are all captured in the up2 given to the response
        // stream.
        final NumeraWebApi.UploadData.Parameters uploadData = new NumeraWebApi.UploadData.Parameters();
        uploadData.deviceData = deviceData;
        uploadData.userToken = AppHelper.getUserToken(this.app);
        uploadData.domain = domain;
        uploadData.gatewayType = this.gatewayType;

        return api.uploadData(uploadData)
                .r(new up2(this, uploadData, context, 0));

    }

    @Override
    public final ar2<PasswordValidator.VersionResponse> fetchConsents() {
        // Consents are requested with domain and gateway type only, without a user token.
        return api.getConsents(domain, gatewayType)
                .r(new wp2(this, 1))
                .r(new eh3(2, this));
    }

    @Override
    public final boolean hasUserToken() {
        // False for a null or empty token and for the literal "accountless", so an accountless
        // session counts as having no token.
        final String token = AppHelper.getUserToken(app);
        return token !=null &&  StringUtil.isNotEmpty(token) && !token.equals("accountless");
    }

    @Override
    public final ar2<PasswordValidator.VersionResponse> updateConsent(ConsentUpdate consent) {
        // The consent value and its type's code are copied from the ConsentUpdate; a null consent
        // or type throws here, before anything is sent.
        final NumeraWebApi.UpdateConsentParameters transaction = new NumeraWebApi.UpdateConsentParameters();
        transaction.domain = domain;
        transaction.gatewayType = this.gatewayType;
        transaction.userToken = AppHelper.getUserToken(app);
        transaction.consent = consent.value;
        transaction.type = consent.type.code;

        return api.updateConsent(transaction).r(new gh3(3, this))
                                 .r(new fk(8));
    }

    @Override
    public final ar2<Boolean> checkUserName(String userName) {
        // The user name goes to the server with domain and gateway type only; no token is needed.
        return api.checkUserName(domain, gatewayType, userName)
                .r(new wp2(this, 2));
    }

    @Override
    public final ar2<PasswordValidator.ProfileResponse> getProfile() {
        final NumeraWebApi.GetProfileParameters profile = new NumeraWebApi.GetProfileParameters();
        profile.userToken = AppHelper.getUserToken(app);
        profile.domain = this.domain;
        profile.gatewayType = this.gatewayType;

        return this.api.getProfile(profile)
                .r(new fh3(3, this));
    }

    @Override
    public final ar2 register(CoroutineScope scope,
            RegistrationActivity context,
            String firstName,
            String lastName,
            String guardianFirstName,
            String guardianLastName,
            String password,
            String userName,
            LocalDate dateOfBirth,
            String country,
            boolean crmAgreement) {
        // The user name is sent twice, as userName and as email, and domainData is sent as null.
        final NumeraWebApi.RegisterParameters register = new NumeraWebApi.RegisterParameters();
        register.domain = this.domain;
        register.gatewayType = this.gatewayType;
        register.firstName = firstName;
        register.lastName = lastName;
        register.guardianFirstName = guardianFirstName;
        register.guardianLastName = guardianLastName;
        register.userName = userName;
        register.password = password;
        register.email = userName;
        register.domainData = null;
        register.country = country;
        register.crmAgreement = crmAgreement;
        register.dateOfBirth = dateOfBirth;
        // registrations send the application Id
        register.applicationId = this.applicationId.get();
        // The culture codes are read when the call is made, so later changes do not alter the
        // request that is sent.
        register.appCultureCode = this.appCultureCode.get();
        register.phoneCultureCode = this.phoneCultureCode.get();

        // The registration stream is wrapped in an xr2 together with a zp2 that keeps the
        // parameters, scope and activity for the response.
        ar2 observablesource = this.api.register(register);
        zp2 functionposition = new zp2(this, register, scope, context);
        return new xr2(observablesource, functionposition);
    }

    @Override
    public final ar2<PasswordValidator.VersionResponse> signOut() {
        final NumeraWebApi.SignOutParameters signOutParameters = new NumeraWebApi.SignOutParameters();
        signOutParameters.domain = this.domain;
        signOutParameters.gatewayType = this.gatewayType;
        // Unlike the other calls, sign-out reads the previous user token instead of the current
        // one.
        signOutParameters.userToken = AppHelper.getPreviousUserToken(this.app);

        return this.api.signOut(signOutParameters)
                .r(new xp2(this, 0))
                .r(new hk(4));
    }

    @Override
    public final ar2<PasswordValidator.VersionResponse> signIn(
            CoroutineScope scope,
            Context context,
            String locale,
            String userName,
            String firstName,
            LocalDate dateOfBirth,
            String password,
            String lastName,
            String country,
            String phoneNumber) {
        // setDevice is fixed to false here, whereas login passes the caller's value through.
        final NumeraWebApi.AuthenticateParameters authenticate = new NumeraWebApi.AuthenticateParameters();
        authenticate.domain = this.domain;
        authenticate.gatewayType = this.gatewayType;
        authenticate.userName = userName;
        authenticate.password = password;
        authenticate.applicationId = this.applicationId.get();
        authenticate.setDevice = false;
        authenticate.appCultureCode = this.appCultureCode.get();

        ar2 observableSource = this.api.authenticate(authenticate);
        xp2 onAuthResult = new xp2(this, 1);
        xr2 observable =  new xr2(observableSource, onAuthResult);
        // Locale, country, phone number, names, date of birth, scope and context are not part of
        // the authenticate request; they are only handed to the aq2 built here.
        aq2 functionposition = new aq2(this, locale, userName, country, phoneNumber, firstName, lastName,
                dateOfBirth, scope, context);
        ObjectHelper.verifyPositive(2, "bufferSize");

        if ((Object) observable instanceof li3) {
            final Object value = ((li3) (Object) observable).get();
            return value == null ? ar2.of(Observable.empty()) : new hs2.b(functionposition,
                    value);
        }
        return new dr2(observable, functionposition, 2, 1);
    }

    @Override
    public final ar2<Boolean> verifyDateOfBirth(String country, LocalDate dateOfBirth) {
        if (dateOfBirth == null) {
            // A missing date returns a result built from false without any network call.
            return ar2.q(Boolean.FALSE);
        }
        // Joda formats the date as year, month and day without separators, so 4 March 2001 is sent
        // as "20010304".
        return this.api.checkAge(this.gatewayType, country, dateOfBirth.toString("yyyyMMdd"))
                .r(new vp2(this, 0));
    }

    @Override
    public final ar2<PasswordValidator.VersionResponse> updateActiveSensor(String deviceSerial) {
        final NumeraWebApi.DomainDataUpdateParameters updateData = new NumeraWebApi.DomainDataUpdateParameters();
        updateData.domain = this.domain;
        updateData.gatewayType = this.gatewayType;
        // Gets the token through resolveUserToken with true, rather than getUserToken as the other
        // calls do.
        updateData.userToken = AppHelper.resolveUserToken(app, true);

        // Creating the JSON for the device serial and adding it to updateData
        JsonObject serialFormat = new JsonObject();
        // For serial "ABC" the object is {"activeSensor":"ABC"}, and this JSON text becomes the
        // whole domainData field of the request.
        serialFormat.addProperty("activeSensor", deviceSerial);
        Gson gsonObj = this.gson;
        StringWriter stringWriter = new StringWriter();

        try {
            // Serializes through a JsonWriter from this repository's Gson so its configuration
            // applies; the writer's checked IOException is wrapped in rt1 so the method need not
            // declare it.
            gsonObj.toJson(serialFormat, gsonObj.newJsonWriter(stringWriter));
        } catch (IOException ioException) {
            throw new rt1(ioException);
        }

        updateData.domainData = stringWriter.toString();

        // Two xr2 layers are chained: the first with a wp2 built on this repository, the second
        // with a bh3.
        ar2 observableSource = this.api.updateDomainData(updateData);
        wp2 bypassObservable =  new wp2(this, 0);
        xr2 observable = new xr2(observableSource, bypassObservable);
        bh3 functionposition = new bh3(5);
        return new xr2(observable, functionposition);
    }

    @Override
    public final ar2<Boolean> login(
            CoroutineScope scope,
            Context context,
            String username,
            String password,
            boolean setDevice,
            boolean changeUser,
            boolean hasConsent,
            boolean forceSync) {

        // Same request shape as signIn, except that setDevice comes from the caller.
        final NumeraWebApi.AuthenticateParameters authenticate = new NumeraWebApi.AuthenticateParameters();
        authenticate.domain = this.domain;
        authenticate.gatewayType = this.gatewayType;
        authenticate.userName = username;
        authenticate.password = password;
        authenticate.applicationId =  this.applicationId.get();
        authenticate.setDevice = setDevice;
        authenticate.appCultureCode = this.appCultureCode.get();

        // The scope, the context and the changeUser, hasConsent and forceSync flags travel with
        // the yp2 built for the response.
        return this.api.authenticate(authenticate)
                              .r(new yp2(this, scope, context, changeUser, hasConsent, forceSync));
    }

    @Override
    public final ar2<Boolean> changePassword(String password) {
        final NumeraWebApi.ChangePasswordParameters changePassword = new NumeraWebApi.ChangePasswordParameters();
        changePassword.password = password;
        changePassword.domain = this.domain;
        changePassword.gatewayType = this.gatewayType;
        changePassword.userToken = AppHelper.getUserToken(this.app);
        // The user name is read from the stored provider, so it is whatever handleAuthResult last
        // wrote from the result's email.
        changePassword.userName = this.userName.get();
        return this.api.changePassword(changePassword)
                .r(new vp2(this, 1));
    }

    @Override
    public final ar2<Boolean> checkAgeRequirement() {
        // An unset date of birth stays null, so verifyDateOfBirth answers false without calling
        // the server.
        LocalDate date = null;
        if (this.dateOfBirth.isSet()) {
            date = this.dateOfBirth.get();
        }
        return this.verifyDateOfBirth(this.country.get(), date);
    }

    @Override
    public final Single<Boolean> checkVersion() {
        // Sends the package name with a fixed version string; singleOrError turns a stream with no
        // item, or with more than one, into an error.
        return this.api.checkVersion(this.app.getPackageName(), "2.11.2.11107")
                .map(new AccountResponseMapper(AccountResponseMapper.CHECKED, this)).singleOrError();
    }

    @Override
    public final Observable<Boolean> resetPassword(String email) {
        final NumeraWebApi.ResetPasswordParameters reset = new NumeraWebApi.ResetPasswordParameters();
        reset.domain = this.domain;
        reset.gatewayType = this.gatewayType;
        // The email address is sent in the userName field.
        reset.userName = email;
        return this.api.resetPassword(reset).map(new AccountResponseMapper(AccountResponseMapper.CHECKED, this));
    }

    @Override
    public final Observable<PasswordValidator.RequestStatus> updateProfile(PasswordValidator.AccountData data,
            String password) {
        final NumeraWebApi.UpdateProfileParameters update = new NumeraWebApi.UpdateProfileParameters();
        update.domain = this.domain;
        update.gatewayType = this.gatewayType;
        update.userToken = AppHelper.getUserToken(this.app);
        update.firstName = data.firstName;
        update.lastName = data.lastName;
        // The parent names from the account data map onto the request's guardian fields.
        update.guardianFirstName = data.parentFirstName;
        update.guardianLastName = data.parentLastName;
        update.email = data.email;
        update.country = data.country;
        update.dateOfBirth = data.dateOfBirth;
        update.password = password;
        // Mapped with the REQUEST_STATUS mode, where checkVersion and resetPassword use CHECKED.
        return this.api.updateProfile(update).map(new AccountResponseMapper(AccountResponseMapper.REQUEST_STATUS, this));
    }


    ///////////////////////////////////////////////////////////////////////////
    // Key Helper Functions
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Check the resulting auth token and store it locally
     * @param response Response from the server that auth succeeded
     * @return True if the returned token is not empty, false otherwise
     * @throws ErrorCodes if the response status indicates an error
     */
    public final boolean storeAuthToken(NumeraWebApi.NumeraResponse<NumeraWebApi.AuthenticationResult> response) {
        // throw an error if the response indicates one (ie non-zero status)
        handleErrorStatus(response, null);

        // Read only after the status check above, so an error response never reaches the token
        // store; that check gets a null context, so a status-20 forced logout from here never
        // opens the home screen.
        final NumeraWebApi.AuthenticationResult responseResult = response.getResult();
        Logger.g("alarms_upload_data")
                .log("user token received");
        // The token is saved even when empty; the return value only reports whether it had
        // content.
        AppSettingsManager.saveUserToken(this.app, responseResult.userToken);
        return StringUtil.isNotEmpty(responseResult.userToken);
    }

    /**
     * Central management for API errors, including:
     * - logging invalid auth
     * - setting the invalid version flag and throwing a NS_INVALID_VERSION error
     * - evaluating error codes and throwing the appropriate exception
     * @param response response from the server
     * @param context context used to open the home screen on a forced logout, may be null
     * @throws ErrorCodes for every non-zero status
     */
    public final void handleErrorStatus(final NumeraWebApi.NumeraResponse response, Context context) {
        // check the status for success - otherwise throw the corresponding error
        final ErrorCodes.ErrorCategory error;
        // Status 0 is the only value that returns normally; every other case, including default,
        // ends in a throw.
        final int status = response.getStatus();
        // store server issued last error timestamp, will log out if error not received in 10 days
        final SharedPreferences.Editor editor = App.appPreferences.edit();

        Logger.a("Status: %s", String.valueOf(status));

        switch (status) {
            // if all is ok, store latest timestamp
            case 0:
                // A success resets the invalid-device timestamp to 0, so the ten-day window starts
                // again at the next status-20 error.
                editor.putLong("last_newyu_error_stamp", 0L);
                editor.apply();
                return;

            case 5:
                // fallthrough
            case 24:
                // Statuses 5 and 24 both log an auth failure and drop the token unless it is
                // already flagged as corrupted, then throw NS_INVALID_TOKEN in either case.
                logAuthFailure();
                Logger.a("Forcing a logout via token delete");
                if (!App.userTokenStatus.equals("KEY_USER_TOKEN_CORRUPTED")) {
                    AppUtil.clearUserToken(app, true);
                }
                throw new ErrorCodes(ErrorCodes.ErrorCategory.NS_INVALID_TOKEN);
            // A status-20 error forces a logout only when an earlier status-20 error was recorded,
            // no sensor is running, and at least ten days have passed since that record; every
            // path still throws NS_INVALID_TOKEN.
            case 20:
                Logger.a("Invalid device received");
                // get last succ. error
                final long lastError = App.appPreferences.getLong("last_newyu_error_stamp", 0L);
                long timeNow = System.currentTimeMillis();
                error = ErrorCodes.ErrorCategory.NS_INVALID_TOKEN;

                //check existing auth error
                if (lastError == 0L) {
                    //save current timestamp to sharedPref and throw
                    editor.putLong("last_newyu_error_stamp", timeNow);
                    // apply writes to disk asynchronously, but the next getLong sees the new value
                    // at once.
                    editor.apply();
                    Logger.a("No current timestamp fpr invalid device error, setting now");

                    throw new ErrorCodes(error);
                } else {
                    // checking if user has active sensor to prevent logout
                    Sensor<DateTime> activeSensor = sensorManager.getActiveSensor();
                    // The sensor counts as running only if it exists, its expiry is later than now
                    // and its state is not ended; an expired or ended sensor falls through to the
                    // age check.
                    boolean sensorActive = activeSensor != null
                            && activeSensor.getExpireTime().getTime() > timeNow
                            && !SensorState.isEnded(activeSensor);

                    if (sensorActive) {
                        Logger.a("Active sensor, no forced logout");
                        throw new ErrorCodes(error);
                    }
                    // check if 10 days blackout between uploads has already passed
                    boolean isUnderTenDays = lastError + TimeUnit.DAYS.toMillis(10L) > timeNow;
                    if (isUnderTenDays) {
                        Logger.a("Timestamp, less than 10 days old");
                        throw new ErrorCodes(error);
                    }
                    //no active sensor and last successful upload without a 20 error is over 10 days
                    Logger.a("No active sensor and it has been 10 days since last successful upload without a 20 error");
                    // The report flag and the reset stamp are applied in one editor call, so the
                    // next status-20 error starts a fresh window.
                    editor.putBoolean("report_newyu_auth", true);

                    // Reset last error timestamp
                    editor.putLong("last_newyu_error_stamp", 0L);

                    editor.apply();
                    //clear token
                    Logger.a("Forcing a logout via token delete");
                    // The same corrupted-token guard as for statuses 5 and 24.
                    if (!App.userTokenStatus.equals("KEY_USER_TOKEN_CORRUPTED")) {
                        AppUtil.clearUserToken(app, true);
                    }
                    //move to home
                    if (context != null) {
                        // NEW_TASK is needed because the context may not be an activity, and
                        // CLEAR_TASK removes the existing back stack so only the home screen
                        // remains.
                        Intent intent = new Intent(context, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                    // Thrown after navigating, so callers still receive the error.
                    throw new ErrorCodes(error);
                }
            case 27:
                throw new ErrorCodes(ErrorCodes.ErrorCategory.NS_USER_DOES_NOT_EXIST);
            case 37:
                // The flag is set before throwing, so it stays true after the error has been
                // handled.
                invalidVersionFlag.set(Boolean.TRUE);
                throw new ErrorCodes(ErrorCodes.ErrorCategory.NS_INVALID_VERSION);
            case 429:
                throw new ErrorCodes(ErrorCodes.ErrorCategory.NS_LOCKED_OUT);
            case 15:
                throw new ErrorCodes(ErrorCodes.ErrorCategory.NS_INVALID_DOMAIN);
            case 16:
                throw new ErrorCodes(ErrorCodes.ErrorCategory.NS_INVALID_APP_KEY);
            case 25:
                // A wrong password is also recorded as an auth failure, as are statuses 10, 5 and
                // 24.
                logAuthFailure();
                throw new ErrorCodes(ErrorCodes.ErrorCategory.NS_INVALID_PASSWORD);
            case 29:
                throw new ErrorCodes(ErrorCodes.ErrorCategory.NS_INVALID_USER_NAME);
            case 30:
                throw new ErrorCodes(ErrorCodes.ErrorCategory.NS_INVALID_REGISTRATION);
            case 10:
                logAuthFailure();
                throw new ErrorCodes(ErrorCodes.ErrorCategory.NS_INVALID_USER);
            case 11:
            // Statuses 11 and 12 share the duplicate-user error, as 50 and 52 share the
            // unsupported-region error.
            case 12:
                throw new ErrorCodes(ErrorCodes.ErrorCategory.NS_DUPLICATE_USER);
            case 50:
            case 52:
                throw new ErrorCodes(ErrorCodes.ErrorCategory.NS_INVALID_REGION_UNSUPPORTED);
            case 51:
                throw new ErrorCodes(ErrorCodes.ErrorCategory.NS_DUPLICATE_PROFESSIONAL_ACCOUNT);

                // rest unexpected and/or not handled
            default:
                // Any status not listed above maps to NS_UNEXPECTED.
                throw new ErrorCodes(ErrorCodes.ErrorCategory.NS_UNEXPECTED);

        }
    }

    /**
     * Manage the response of authentication
     * @param scope lifecycle scope to launch suspend functions in the callback
     * @param context  context for needed calls in the handler
     * @param response Response from the server to the auth call
     * @param changeUser The currently signed in user is changing
     * @param forceSync when set, the consent states of the response are not applied
     * @return True if token is valid, false if token is not valid
     */
    public final boolean handleAuthResult(
            CoroutineScope scope,
            Context context,
            NumeraWebApi.NumeraResponse<NumeraWebApi.AuthenticationResult> response,
            boolean changeUser,
            boolean forceSync) {

        // The three agreement types handled below, and the status given to an agreement whose
        // consent value the server left null.
        final AgreementStatus expected = AgreementStatus.UNKNOWN;
        final AgreementType agreementTypeHipaa = AgreementType.HIPAA;
        final AgreementType agreementTypeRwe = AgreementType.RWE;
        final AgreementType agreementTypeNovo = AgreementType.NOVO;


        // Read before anything is written, so the check below sees the previous user's account id.
        String existingAccountId = accountId.get();

        Logger.a("changeUser = %b", changeUser);
        Logger.a( "accountId = %s", existingAccountId);

        // if the user changes and an account id is stored,
        // the current user data needs to be deleted
        if (changeUser && StringUtil.isNotEmpty(existingAccountId)) {
            Logger.a("Removing previous user data...");
            // The wipe runs before storeAuthToken because clearUserData also clears the saved
            // token; in the reverse order the token just received would be erased. The cleanup
            // coroutine is launched on the given scope, so this method does not wait for it.
            clearUserData();
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UserChangeCleanup(context));

        }
        // Throws through handleErrorStatus on any non-zero status, so none of the fields below are
        // written for a failed sign-in.
        final boolean success = storeAuthToken(response);

        final NumeraWebApi.AuthenticationResult result = response.getResult();

        Logger.a( "result.accountId = %s", result.accountId);
        Logger.a( "result.registerAccountID = %s", result.registerAccountID);

        // use the existing account id (if available) to ensure a consistent accountId
        if (result.accountId != null) {
            // Falls back to registerAccountID when accountId is null, and that value may itself be
            // null.
            accountId.set(result.accountId);
        } else {
            accountId.set(result.registerAccountID);
        }

        // The result's email is stored as the user name, matching register and resetPassword,
        // which send the email as user name.
        userName.set(result.email);
        firstName.set(result.firstName);
        lastName.set(result.lastName);
        country.set(result.country);

        // With forceSync set, the stored agreement states are left as they are.
        if (!forceSync) {
            Logger.a( "Consent, assume user has not given consent Agreement");


            try {
                final Consents consent = result.consents;
                // A response without a consents object leaves every agreement unchanged.
                if (consent != null) {
                    AgreementModel agreementModel;

                    // Handle the HIPAA consent state
                    if ((agreementModel = App.agreementManager.getAgreement(agreementTypeHipaa)) != null) {
                        if (consent.getHipaa() != null) {
                            // The Long is unboxed for the comparison; the null check above keeps
                            // this from throwing.
                            boolean isConsented = consent.getHipaa() > 0L;

                            if (isConsented) {
                                agreementModel.accept(true, context.getString(R.string.appLocale),1);
                            } else {
                                agreementModel.setAccepted(false);
                            }
                        } else {
                            agreementModel.status = expected;
                        }
                        // Saved after every branch, so a reset to UNKNOWN is persisted too.
                        App.agreementManager.saveAgreement(agreementModel);
                    }

                    // Handle the RWE consent state
                    if ((agreementModel = App.agreementManager.getAgreement(agreementTypeRwe)) != null) {
                        if (consent.getRwe() != null) {
                            boolean isConsented = consent.getRwe() > 0L;

                            if (isConsented) {
                                agreementModel.accept(true, context.getString(R.string.appLocale), 1);
                            } else {
                                agreementModel.setAccepted(false);
                            }
                        } else {
                            agreementModel.status = expected;
                        }

                        App.agreementManager.saveAgreement(agreementModel);
                    }

                    // Handle the Novo consent state
                    if ((agreementModel = App.agreementManager.getAgreement(agreementTypeNovo)) != null) {
                        if (consent.getNovo() != null) {
                            boolean isConsented = consent.getNovo() > 0L;

                            if (isConsented) {
                                agreementModel.accept(true, context.getString(R.string.appLocale), 1);
                            } else {
                                agreementModel.setAccepted(false);
                            }
                        } else {
                            agreementModel.status = expected;
                        }

                        App.agreementManager.saveAgreement(agreementModel);
                    }
                }
            } catch (Exception e) {
                // Any failure while applying consents is logged and swallowed, so the sign-in
                // still returns the token result.
                Logger.d(e, "robin");
            }
        }

        // A missing date leaves any stored date of birth in place.
        if(result.dateOfBirth != null) {
            dateOfBirth.set(result.dateOfBirth);
        }

        // check the active sensor
        final JsonElement domainData =  this.gson.fromJson(response.getResult().domainData, JsonElement.class);
        JsonElement activeSensorElement;

        if (domainData != null && domainData instanceof JsonObject) {
            final JsonObject jsonData = domainData.getAsJsonObject();
            // An object without an activeSensor primitive changes neither serial.
            if ((activeSensorElement = jsonData.get("activeSensor")) != null &&
                    activeSensorElement instanceof JsonPrimitive) {
                final String sensorSerial = activeSensorElement.getAsString();

                Logger.a( "[LV] Current Active Sensor = %s",  this.sensorManager.getActiveSensor());
                Logger.a( "[LV] Previously Active Sensor = %s", sensorSerial);
                Logger.a( "[LV] User accountless = %s", App.statusMonitor.isAccountless());

                // getActiveSensor is called again at each use rather than cached.
                if (App.statusMonitor.isAccountless() && this.sensorManager.getActiveSensor() != null) {
                    // Accountless with a running sensor: on a user change the server serial
                    // becomes the previous one and the active serial is cleared; otherwise the
                    // local serial is recorded only when it differs, so server "A" with local "B"
                    // stores "B", and matching serials change nothing.
                    if (changeUser) {
                        previousSensorSerial.set(sensorSerial);
                        activeSensorSerial.clear();
                    }
                    else if (!Objects.equals(sensorSerial, this.sensorManager.getActiveSensor().getSerialNumber())) {
                        activeSensorSerial.set(sensorManager.getActiveSensor().getSerialNumber());
                    }
                }
                else {
                    // When not accountless, or with no local sensor, the server serial becomes the
                    // previous serial and the active one is cleared.
                    previousSensorSerial.set(sensorSerial);
                    activeSensorSerial.clear();
                }
            }
        } else if (sensorManager.getActiveSensor() != null){
            activeSensorSerial.set(sensorManager.getActiveSensor().getSerialNumber());
        }

        return success;

    }

    /**
     * Log an authentication failure
     */
    public final void logAuthFailure () {
        // The event name and type are fixed; the timestamp is wall-clock milliseconds, stored as a
        // boxed Long.
        final AnalyticsEvent event = analytics.newEvent("FSLLAuthFailure");
        event.params.putString("type", "LVAuthFailure");
        Long currentTime = System.currentTimeMillis();
        event.params.putSerializable("timestamp", currentTime);
        event.send();
    }

    /**
     * Clear User Cached Data
     */
    public final void clearUserData() {
        // clears the saved token
        AppUtil.clearUserToken(this.app, true);

        // Setting user detail providers to blank
        this.accountId.clear();
        this.profile.clear();
        this.userName.clear();
        this.firstName.clear();
        this.lastName.clear();
        this.dateOfBirth.clear();

        this.sensorLimitB.clear();
        this.sensorLimitC.clear();
        this.accountStatus.clear();

        this.sensorLimitA.clear();
        this.consentState.clear();
        // The sync state is set to OFF rather than cleared, so afterwards it reads as a definite
        // value.
        this.syncState.set(TextToSpeechSetting.OFF);

        // clear all agreement data
        App.agreementManager.clearAgreements();
        this.previousSensorSerial.clear();

        try {
            // clear the sql lite settings
            this.database.clearAll();
        } catch (SQLException ex) {
            // A SQL failure is rethrown unchecked, so sensorManager.clearDatabase below is skipped
            // and the caller receives the exception.
            throw new RuntimeException(ex);
        }
        this.sensorManager.clearDatabase();
    }
}
