package com.brivivel.android.app.model.profile;

/**
 * Answer to a login or sign-up: action tells whether an account was created, session is the token
 * sent with later calls.
 */
public class LoginResponse {
    public enum Action {
        login, register
    }

    public Action action;
    public String session;
}
