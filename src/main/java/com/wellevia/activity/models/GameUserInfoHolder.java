/*
 * Eager singleton that writes a GameUserInfo into a private preferences file as three strings and
 * builds a new object from them on each read.
 */
package com.wellevia.activity.models;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the game's user info in SharedPreferences; reads never give null (empty fields instead). */
public class GameUserInfoHolder {
    /**
     * One file shared by set and get; its keys are uid, roleId and serviceId.
     */
    private static final String PREFS = "wellevia_game_user";
    private static final GameUserInfoHolder INSTANCE = new GameUserInfoHolder();

    private GameUserInfoHolder() {
    }

    public static GameUserInfoHolder getInstance() {
        return INSTANCE;
    }

    public void setGameUserInfoBean(Context context, GameUserInfo info) {
        // apply writes in the background; all three keys are overwritten each time.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("uid", info.getUid())
                .putString("roleId", info.getRoleId())
                .putString("serviceId", info.getServiceId())
                .apply();
    }

    public GameUserInfo getGameUserInfoBean(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Before any set, every field reads as empty.
        return new GameUserInfo(sp.getString("uid", ""), sp.getString("roleId", ""), sp.getString("serviceId", ""));
    }
}
