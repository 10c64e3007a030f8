package com.welvavan.sdk.login.data;

import com.welvavan.sdk.module.SimpleBaseInfo;

import java.util.List;

/**
 * The player's VIP level and growth, and the privileges of every level.
 */
public class PrivilegeResp extends SimpleBaseInfo {

    public int level;
    public int growth;
    public List<PrivilegeLevelList> privilegeLevels;

    /**
     * One entry per level, with the privileges of that level.
     */
    public static class PrivilegeLevelList {
        public int level;
        public String name;
        public List<PrivilegeInfo> privileges;
    }

    public static class PrivilegeInfo {
        public String title;
        public String icon;
    }
}
