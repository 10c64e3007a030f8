/*
 * Keeps small ids and flags in one private SharedPreferences file named hlx_session, one key per
 * value, behind a singleton made on first use. Every getter reads straight from the preferences
 * and every setter writes with apply, so a read right after a set already sees the new value in
 * memory while the disk write happens later.
 */
package com.welvavan.sdk.login.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvavan.sdk.framework.base.HResources;

/**
 * What the SDK remembers on the device: the read marks of notices and system messages and the
 * hide-logo choices.
 */
public class SessionStorage {

    /**
     * These key strings are what is stored on the device, so renaming one loses the value already
     * saved under it.
     */
    private static final String READ_GLOBAL_NOTICE = "read_global_notice";
    private static final String READ_AGENT_NOTICE = "read_agent_notice";
    private static final String READ_GAME_NOTICE = "read_game_notice";
    private static final String READ_SYS_MSG = "read_sys_msg";
    private static final String KNOW_HIDE_LOGO_CHOICE = "know_hide_logo_choice";
    private static final String HIDE_LOGO_NOTIP = "hide_logo_notip";

    private static SessionStorage sInstance;

    private final SharedPreferences mPreferences;

    private SessionStorage() {
        // The preferences come from HResources.getContext(), so the first shareInstance call must
        // come after HResources can supply a context.
        mPreferences = HResources.getContext().getSharedPreferences("hlx_session", Context.MODE_PRIVATE);
    }

    /**
     * The method is synchronized so two threads calling it first cannot each create an instance.
     */
    public static synchronized SessionStorage shareInstance() {
        if (sInstance == null) {
            sInstance = new SessionStorage();
        }
        return sInstance;
    }

    public long getReadGlobalNotice() {
        // -1 means no notice of this kind has been marked read yet. The same default holds for the
        // agent, game and system-message ids below.
        return mPreferences.getLong(READ_GLOBAL_NOTICE, -1);
    }

    public void setReadGlobalNotice(long id) {
        mPreferences.edit().putLong(READ_GLOBAL_NOTICE, id).apply();
    }

    public long getReadAgentNotice() {
        return mPreferences.getLong(READ_AGENT_NOTICE, -1);
    }

    public void setReadAgentNotice(long id) {
        mPreferences.edit().putLong(READ_AGENT_NOTICE, id).apply();
    }

    public long getReadGameNotice() {
        return mPreferences.getLong(READ_GAME_NOTICE, -1);
    }

    public void setReadGameNotice(long id) {
        mPreferences.edit().putLong(READ_GAME_NOTICE, id).apply();
    }

    public long getReadSysMsg() {
        return mPreferences.getLong(READ_SYS_MSG, -1);
    }

    public void setReadSysMsg(long id) {
        mPreferences.edit().putLong(READ_SYS_MSG, id).apply();
    }

    public boolean isKnowHideLogoChoice() {
        // This reads false until it is set, which keeps HlxFloatManager's dot showing on a fresh
        // install.
        return mPreferences.getBoolean(KNOW_HIDE_LOGO_CHOICE, false);
    }

    public void setKnowHideLogoChoice(boolean know) {
        mPreferences.edit().putBoolean(KNOW_HIDE_LOGO_CHOICE, know).apply();
    }

    public boolean isHideLogoNotip() {
        // This also reads false until it is set, so the hide-logo tip is not suppressed by
        // default.
        return mPreferences.getBoolean(HIDE_LOGO_NOTIP, false);
    }

    public void setHideLogoNotip(boolean notip) {
        mPreferences.edit().putBoolean(HIDE_LOGO_NOTIP, notip).apply();
    }
}
