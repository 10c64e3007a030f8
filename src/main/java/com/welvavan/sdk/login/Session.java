package com.welvavan.sdk.login;

/**
 * The signed-in player's session; sign-in sets its token.
 */
public class Session {

    /**
     * Held in memory only, one per process.
     */
    private static final Session sSession = new Session();

    /**
     * Null until setToken is called.
     */
    private String mToken;

    public static Session sharedSession() {
        return sSession;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }
}
