package com.welvavan.sdk;

/**
 * Where a notice comes from; Value() is the number that a notice's type carries.
 */
public enum NoticeType {
    /**
     * Value() returns these numbers, not ordinal(), so reordering the constants keeps each number.
     */
    NOTICE_GLOBAL(0), NOTICE_AGENT(1), NOTICE_GAME(2);

    private final int mValue;

    NoticeType(int value) {
        mValue = value;
    }

    public int Value() {
        return mValue;
    }
}
