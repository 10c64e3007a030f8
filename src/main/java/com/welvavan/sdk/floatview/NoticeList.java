package com.welvavan.sdk.floatview;

import com.welvavan.sdk.module.SimpleBaseInfo;

import java.util.ArrayList;

/**
 * A page of notices or system messages; start is the offset of the next page, more is above 0
 * while pages remain.
 */
public class NoticeList extends SimpleBaseInfo {

    public int start;
    public int more;
    /**
     * Starts empty, not null.
     */
    public ArrayList<NoticeListBean> list = new ArrayList<>();

    public static class NoticeListBean {
        public long id;
        /**
         * A NoticeType value.
         */
        public int type;
        public String title;
        public String content;
        public long updateTime;
        public long createTime;
    }
}
