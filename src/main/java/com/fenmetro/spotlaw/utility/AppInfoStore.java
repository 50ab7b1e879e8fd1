/*
 * Keeps the signed-in user's details and device data in a private SharedPreferences file named
 * "AppInfo", through one process-wide instance. init(Context) must run before any getter or
 * setter, since preferences and context stay null until then and every accessor dereferences them.
 * Keys are looked up from string resources on each call, so changing a resource value leaves
 * previously stored data under the old key.
 */
package com.fenmetro.spotlaw.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenmetro.spotlaw.R;

public class AppInfoStore {

    /**
     * Created eagerly, so the null branch in getInstance only matters if this field is ever set to
     * null.
     */
    private static AppInfoStore instance = new AppInfoStore();
    private SharedPreferences preferences;
    /**
     * One editor shared by the commit-style setters and clear(); each of them commits at once, so
     * no edits stay pending between calls.
     */
    private SharedPreferences.Editor editor;
    private Context context;

    private AppInfoStore() {
    }

    public static AppInfoStore getInstance() {

        if (instance == null) {
            instance = new AppInfoStore();
        }
        return instance;
    }

    /**
     * Missing values default to 0 here, to an empty string in getDeviceInfo, and to null in the
     * other getters.
     */
    public long getDateTime() {
        return preferences.getLong(context.getString(R.string.dateTime), 0L);
    }

    public String getDeviceId() {
        return preferences.getString(
                context.getResources().getString(R.string.deviceId), null);
    }

    public String getDeviceInfo() {
        return preferences.getString(context.getString(R.string.deviceInfo),"");
    }

    public String getEmailId() {
        return preferences.getString(
                context.getResources().getString(R.string.emailId), null);
    }

    public String getFederatedId() {
        return preferences.getString(
                context.getResources().getString(R.string.federatedId), null);
    }

    public String getLoginType() {
        return preferences.getString(
                context.getResources().getString(R.string.loginType), null);
    }

    public String getPassword() {
        return preferences.getString(
                context.getResources().getString(R.string.password), null);
    }

    public String getUserId() {
        return preferences.getString(
                context.getResources().getString(R.string.userId), null);
    }

    /**
     * Removes every key in the file, credentials and device data included, and writes
     * synchronously before returning.
     */
    public void clear(){
        editor.clear();
        editor.commit();
    }

    public void init(Context context) {
        this.context = context;
        // Preferences and editor are created only on the first call; later calls just swap in the
        // new context used for resource lookups.
        if (preferences == null) {
            preferences = context.getSharedPreferences("AppInfo", Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
    }

    public void setDateTime(long dateTime) {
        // Unlike the commit-based setters, this uses a fresh editor and apply(), which updates
        // memory at once and writes to disk asynchronously.
        preferences.edit().putLong(context.getString(R.string.dateTime), dateTime).apply();
    }

    public void setDeviceId(String deviceId) {

        editor.putString(
                context.getResources().getString(R.string.deviceId), deviceId);
        // commit() blocks until the file is written and returns a success flag, which is discarded
        // here.
        editor.commit();
    }

    public void setDeviceInfo(String deviceInfo) {
        preferences.edit().putString(context.getString(R.string.deviceInfo),deviceInfo).apply();
    }

    public void setEmailId(String emailId) {

        editor.putString(
                context.getResources().getString(R.string.emailId), emailId);
        editor.commit();
    }

    public void setFederatedId(String federatedId) {

        editor.putString(
                context.getResources().getString(R.string.federatedId), federatedId);

        editor.commit();
    }

    public void setImeiNo(String imeiNo) {
        editor.putString(
                context.getResources().getString(R.string.imeiNo), imeiNo);

        editor.commit();
    }

    public void setLoginType(String loginType) {
        editor.putString(
                context.getResources().getString(R.string.loginType), loginType);

        editor.commit();
    }

    public void setPassword(String password) {
        editor.putString(
                context.getResources().getString(R.string.password), password);
        editor.commit();
    }

    public void setToken(String token) {
        editor.putString(
                context.getResources().getString(R.string.token), token);
        editor.commit();
    }

    public void setUserId(String userId) {
        editor.putString(
                context.getResources().getString(R.string.userId), userId);
        editor.commit();
    }

}
