package com.welvavan.sdk.login.utils;

/**
 * The account being recovered by the find-password steps, and the phone bound to it.
 */
public class FindPwdHelper {

    private static final FindPwdHelper sInstance = new FindPwdHelper();

    /**
     * Null until step one finds the bound phone; step three reads it.
     */
    private String mPhone;

    public static FindPwdHelper getInstance() {
        return sInstance;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }
}
