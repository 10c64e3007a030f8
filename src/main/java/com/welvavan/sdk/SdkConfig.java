package com.welvavan.sdk;

/**
 * What the game sets at start: its apk id, its screen orientation and the SDK server's address.
 */
public class SdkConfig {

    public enum Oriention {
        ORIENTATION_LANDSCAPE, ORIENTATION_PORTRAIT
    }

    /**
     * Built eagerly: one shared config that the game sets before the SDK runs.
     */
    private static final SdkConfig sInstance = new SdkConfig();

    private String mApkId;
    /**
     * Landscape unless the game sets portrait.
     */
    private Oriention mOriention = Oriention.ORIENTATION_LANDSCAPE;
    /**
     * Null until the game sets it; every request and the pay page build on it.
     */
    private String mServerUrl;

    public static SdkConfig getInstance() {
        return sInstance;
    }

    public String getApkId() {
        return mApkId;
    }

    public void setApkId(String apkId) {
        mApkId = apkId;
    }

    public Oriention getOriention() {
        return mOriention;
    }

    public void setOriention(Oriention oriention) {
        mOriention = oriention;
    }

    /**
     * The SDK server's address, such as http://127.0.0.1:8080, with no slash at the end.
     */
    public String getServerUrl() {
        return mServerUrl;
    }

    public void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }
}
