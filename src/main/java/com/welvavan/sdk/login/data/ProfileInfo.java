package com.welvavan.sdk.login.data;

import com.welvavan.sdk.module.SimpleBaseInfo;

/**
 * In the find-password lookup only status, msg and phone are read.
 */
public class ProfileInfo extends SimpleBaseInfo {

    public String nickName;
    public int growth;
    public int level;
    public String avatar;
    /**
     * The bound phone; empty when none is bound.
     */
    public String phone;
    public boolean hasRealName;
}
