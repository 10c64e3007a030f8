package com.welvavan.sdk.module;

/**
 * What every reply of the SDK server carries: status 1 for success, and a message for the player.
 */
public class SimpleBaseInfo {

    public int status;
    public String msg;

    public boolean isSucc() {
        // Any other status, including the default 0 when none was set, is a failure.
        return status == 1;
    }
}
