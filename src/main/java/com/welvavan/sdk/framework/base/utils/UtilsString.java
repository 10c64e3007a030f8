package com.welvavan.sdk.framework.base.utils;

public class UtilsString {

    /**
     * True when text is one or more digits and nothing else.
     */
    public static boolean validNumber(String text) {
        // matches() needs the whole string to fit: "" and "12a" give false, "007" gives true.
        return text != null && text.matches("[0-9]+");
    }
}
