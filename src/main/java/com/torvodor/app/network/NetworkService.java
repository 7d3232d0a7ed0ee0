package com.torvodor.app.network;

/** The account web API under the name the pen screens inject it by; see {@link PasswordValidator}. */
public interface NetworkService {
}
