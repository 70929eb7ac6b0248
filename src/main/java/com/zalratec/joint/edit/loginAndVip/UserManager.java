/*
 * A lazy singleton that reads the saved user JSON once, when it is created, and keeps it in
 * curUser. saveUser and logOut change the field and the stored copy together.
 */
package com.zalratec.joint.edit.loginAndVip;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalratec.joint.edit.App;
import com.zalratec.joint.edit.loginAndVip.model.User;

/**
 * The logged-in user, kept across runs.
 */
public class UserManager {
    private static final String KEY_USER = "user";
    private static UserManager instance;

    private User curUser;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private UserManager() {
        // With no saved user the string is null, which Gson turns into a null user, so the app
        // starts logged out.
        curUser = new Gson().fromJson(prefs().getString(KEY_USER, null), User.class);
    }

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public void saveUser(User user) {
        curUser = user;
        prefs().edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    public User getCurUser() {
        return curUser;
    }

    public boolean isLogin() {
        return curUser != null;
    }

    public boolean isVip() {
        // The user counts as VIP only when the flag is exactly 1. Any other value, or no user at
        // all, means not VIP.
        return curUser != null && curUser.isVip == 1;
    }

    public void logOut() {
        curUser = null;
        prefs().edit().remove(KEY_USER).apply();
    }
}
