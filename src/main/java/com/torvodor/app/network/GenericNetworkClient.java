package com.torvodor.app.network;

/** The account web API under the name the setup screens inject it by; see {@link PasswordValidator}. */
public interface GenericNetworkClient {
}
