/*
 * Retrofit description of the account server: each method is one endpoint, and its answer arrives
 * as ar2 of a NumeraResponse envelope. Request bodies share one hierarchy. Parameters carries
 * domain and gatewayType, TokenParameters adds userToken, and each call's class adds its own
 * fields. The query-string calls (checkAge, checkUserName, getConsents, checkVersion,
 * getConfiguration) take plain strings instead of a body.
 */
package com.torvodor.app.network;

import com.torvodor.app.upload.UniversalUpload;

import io.reactivex.Observable;
import unnamed.ar2;
import java.util.Map;
import org.joda.time.LocalDate;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import unnamed.Consents;

/**
 * The account and data web API. Every answer is HTTP 200 with a {@link NumeraResponse} envelope;
 * the status inside it says whether the call worked (see AccountRepository.handleErrorStatus).
 */
public interface NumeraWebApi {

    @POST("api/account/authenticate")
    ar2<NumeraResponse<AuthenticationResult>> authenticate(@Body AuthenticateParameters parameters);

    @POST("api/account/register")
    ar2<NumeraResponse<AuthenticationResult>> register(@Body RegisterParameters parameters);

    /**
     * Here dateOfBirth goes as a query string, while request bodies carry LocalDate values and
     * leave their formatting to the converter.
     */
    @GET("api/account/age")
    ar2<NumeraResponse<Boolean>> checkAge(@Query("gatewayType") String gatewayType,
            @Query("country") String country, @Query("dateOfBirth") String dateOfBirth);

    @GET("api/account/username")
    ar2<NumeraResponse<Boolean>> checkUserName(@Query("domain") String domain,
            @Query("gatewayType") String gatewayType, @Query("userName") String userName);

    /**
     * This is a POST although it only reads, because the user token travels in the
     * GetProfileParameters body rather than in the query.
     */
    @POST("api/account/profile")
    ar2<NumeraResponse<PasswordValidator.AccountData>> getProfile(@Body GetProfileParameters parameters);

    @POST("api/account/profile/update")
    ar2<NumeraResponse<Object>> updateProfile(@Body UpdateProfileParameters parameters);

    @POST("api/account/password")
    ar2<NumeraResponse<AuthenticationResult>> changePassword(@Body ChangePasswordParameters parameters);

    /**
     * This body is built on Parameters, not TokenParameters, so it carries no user token;
     * authenticate and register are built the same way.
     */
    @POST("api/account/password/reset")
    ar2<NumeraResponse<Object>> resetPassword(@Body ResetPasswordParameters parameters);

    @POST("api/account/signout")
    ar2<NumeraResponse<Object>> signOut(@Body SignOutParameters parameters);

    @POST("api/account/delete")
    ar2<NumeraResponse<Object>> deleteAccount(@Body DeleteAccountParameters parameters);

    /**
     * The map has the same shape as PasswordValidator.VersionResponse.versions.
     */
    @GET("api/consents")
    ar2<NumeraResponse<Map<String, Integer>>> getConsents(@Query("domain") String domain,
            @Query("gatewayType") String gatewayType);

    @POST("api/account/consent")
    ar2<NumeraResponse<Object>> updateConsent(@Body UpdateConsentParameters parameters);

    @POST("api/account/domaindata")
    ar2<NumeraResponse<Object>> updateDomainData(@Body DomainDataUpdateParameters parameters);

    @POST("api/upload")
    ar2<NumeraResponse<Object>> uploadData(@Body UploadData.Parameters parameters);

    @GET("api/version")
    ar2<NumeraResponse<Object>> checkVersion(@Query("app") String app, @Query("version") String version);

    @GET("api/config")
    ar2<NumeraResponse<Map<String, Object>>> getConfiguration(@Query("domain") String domain,
            @Query("gatewayType") String gatewayType, @Query("country") String country);

    /** The envelope of every answer. */
    final class NumeraResponse<T> {
        public int status;
        public T result;

        public int getStatus() {
            return status;
        }

        public T getResult() {
            return result;
        }
    }

    /**
     * authenticate, register and changePassword all return this.
     */
    final class AuthenticationResult {
        public String userToken;
        public String accountId;
        public String registerAccountID;
        public String email;
        public String firstName;
        public String lastName;
        public String country;
        public LocalDate dateOfBirth;
        public Consents consents;
        public String domainData;
    }

    /**
     * The class is not final because every request class extends it. Nested classes of an
     * interface are implicitly public and static, so they exist without any outer instance.
     */
    class Parameters {
        public String domain;
        public String gatewayType;
    }

    class TokenParameters extends Parameters {
        public String userToken;
    }

    final class AuthenticateParameters extends Parameters {
        public String userName;
        public String password;
        public String applicationId;
        public boolean setDevice;
        public String appCultureCode;
    }

    final class RegisterParameters extends Parameters {
        public String firstName;
        public String lastName;
        public String guardianFirstName;
        public String guardianLastName;
        public String userName;
        public String email;
        public String password;
        public String domainData;
        public String country;
        public boolean crmAgreement;
        public LocalDate dateOfBirth;
        public String applicationId;
        public String appCultureCode;
        public String phoneCultureCode;
    }

    /**
     * Sign-out needs nothing beyond the token, so it adds no fields; GetProfileParameters is the
     * same.
     */
    final class SignOutParameters extends TokenParameters {
    }

    final class GetProfileParameters extends TokenParameters {
    }

    /**
     * A password is sent along with the edited fields; PasswordValidator.updateProfile describes
     * it as the confirming current password.
     */
    final class UpdateProfileParameters extends TokenParameters {
        public String firstName;
        public String lastName;
        public String guardianFirstName;
        public String guardianLastName;
        public String email;
        public String country;
        public LocalDate dateOfBirth;
        public String password;
    }

    /**
     * This carries userName with the password and is answered with an AuthenticationResult, just
     * like sign-in.
     */
    final class ChangePasswordParameters extends TokenParameters {
        public String userName;
        public String password;
    }

    final class ResetPasswordParameters extends Parameters {
        public String userName;
    }

    final class DeleteAccountParameters extends TokenParameters {
        public String password;
    }

    final class DomainDataUpdateParameters extends TokenParameters {
        public String domainData;
    }

    final class UpdateConsentParameters extends TokenParameters {
        public long consent;
        public String type;
    }

    /**
     * UploadData only holds a nested class. Its nested Parameters shadows the outer Parameters
     * inside it, which is why uploadData names UploadData.Parameters in full.
     */
    final class UploadData {
        public static final class Parameters extends TokenParameters {
            public UniversalUpload deviceData;
        }
    }
}
