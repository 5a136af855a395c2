/*
 * Typed getters and setters over one private SharedPreferences file, each tied to a key string
 * held in a public field. Each setter opens its own editor and writes one value. Most use apply,
 * which persists in the background, while repeat mode, random, playing status and sleep enable use
 * commit, which writes before returning. Getters return a fixed default when the key is absent.
 * The colour scheme is stored as JSON and parsed with Gson on every read. Keys are mutable public
 * fields, so a read matches a write only while both see the same field value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

public class AppPreferences {
    public String sleepTimeKey = "timeSleep";
    public String enableSleepKey = "enableSleep";
    public String playlistCountKey = "countPlaylistId";
    public String bookmarkCountKey = "countBookmark";
    public String historyCountKey = "countHistory";
    public String randomKey = "isRandom";
    public String repeatKey = "isRepeat";
    public String saveStatusKey = "saveStatus";
    public String playingKey = "playing";
    public String fbIntKey = "fbint";
    public String fbBanKey = "fbban";

    public String numberShowIntersDownedKey = "numbershowIntersDowned";
    public String numberShowInterSearchKey = "numbershowInterSearch";
    public String showIntersPlayerKey = "showIntersPlayer";
    public String showOptionSearchKey = "KEY_SHOW_OPTION_SEARCH";
    public String adsDownCountKey = "countAdsDown";
    public String adsPlayerCountKey = "countAdsPlayer";
    public String apiKeyKey = "jame_api_key";
    public String autoGoHomeKey = "KEY_AUTO_GO_HOME";
    public String unityGameIdKey = "KEY_UNITY_GAME_ID";
    public String unityTestModeKey = "KEY_UNITY_TEST_MODE";
    /**
     * Opened once in the constructor and shared by every getter and setter.
     */
    public SharedPreferences preferences;
    public String showBannerKey = "showBanner";
    public String showHomeIntersKey = "showHomeInters";
    public String showSearchIntersKey = "showSearchInters";
    public String showIntersDownedKey = "showIntersDowned";

    public AppPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences("MySharedPreferences", Context.MODE_PRIVATE);
    }

    public void setFbBan(String jame_fbban) {
        preferences.edit().putString(fbBanKey, jame_fbban).apply();
    }

    public void setFbInt(String jame_fbint) {
        preferences.edit().putString(fbIntKey, jame_fbint).apply();
    }

    public void setNumberShowIntersDowned(int num) {
        preferences.edit().putInt(numberShowIntersDownedKey, num).apply();
    }

    public void setNumberShowInterSearch(int num) {
        preferences.edit().putInt(numberShowInterSearchKey, num).apply();
    }

    public void setRepeatMode(int num) {
        // commit instead of apply: the value reaches disk before this returns, at the cost of
        // blocking the calling thread, while the in-memory value changes at once either way.
        preferences.edit().putInt(repeatKey, num).commit();
    }

    public void setShowBanner(int num) {
        preferences.edit().putInt(showBannerKey, num).apply();
    }

    public void setShowIntersDowned(int num) {
        preferences.edit().putInt(showIntersDownedKey, num).apply();
    }

    public void setShowHomeInters(int num) {
        preferences.edit().putInt(showHomeIntersKey, num).apply();
    }

    public void setShowIntersPlayer(int num) {
        preferences.edit().putInt(showIntersPlayerKey, num).apply();
    }

    public void setShowSearchInters(int num) {
        preferences.edit().putInt(showSearchIntersKey, num).apply();
    }

    public void setShowOptionSearch(int num) {
        preferences.edit().putInt(showOptionSearchKey, num).apply();
    }

    public void setRandom(boolean isRandom) {
        preferences.edit().putBoolean(randomKey, isRandom).commit();
    }

    public String getApiKey() {
        // The value is stored as given by setApiKey and only decoded here. The stored string, or
        // the default when nothing was stored, goes through Utils.decodeString and then trim.
        return Utils.decodeString(preferences.getString(apiKeyKey, "YOUR_API_KEY")).trim();
    }

    public int getPlayingStatus() {
        return preferences.getInt(playingKey, 0);
    }

    /**
     * The bookmark, history and playlist counts default to 1, not 0, when nothing has been stored.
     */
    public int getBookmarkCount() {
        return preferences.getInt(bookmarkCountKey, 1);
    }

    public int getHistoryCount() {
        return preferences.getInt(historyCountKey, 1);
    }

    public int getPlaylistCount() {
        return preferences.getInt(playlistCountKey, 1);
    }

    /**
     * The two ad counters differ in their defaults: 0 for the download counter and 1 for the
     * player counter.
     */
    public int getAdsDownCount() {
        return preferences.getInt(adsDownCountKey, 0);
    }

    public int getAdsPlayerCount() {
        return preferences.getInt(adsPlayerCountKey, 1);
    }

    public boolean isEnableSleep() {
        return preferences.getBoolean(enableSleepKey, false);
    }

    public int getSaveStatus() {
        return preferences.getInt(saveStatusKey, 1);
    }

    /**
     * These three interstitial settings all default to 2 when unset.
     */
    public int getNumberShowIntersDowned() {
        return preferences.getInt(numberShowIntersDownedKey, 2);
    }

    public int getRepeatMode() {
        return preferences.getInt(repeatKey, 0);
    }

    public int getShowBanner() {
        return preferences.getInt(showBannerKey, 0);
    }

    public int getShowIntersDowned() {
        return preferences.getInt(showIntersDownedKey, 2);
    }

    public int getShowIntersPlayer() {
        return preferences.getInt(showIntersPlayerKey, 2);
    }

    public int getShowOptionSearch() {
        return preferences.getInt(showOptionSearchKey, 1);
    }

    public boolean isRandom() {
        return preferences.getBoolean(randomKey, false);
    }

    public int getTimeSleep() {
        // Returns 30 when the key has never been written.
        return preferences.getInt(sleepTimeKey, 30);
    }

    public ColorScheme getColorStore() {
        // The "colorStore" key is a literal, not one of the key fields above. A null or empty
        // string falls back to DefaultColors.getDefault(); anything else is parsed into a new
        // ColorScheme with a new Gson instance on each call.
        String jSON = preferences.getString("colorStore", null);
        if (!TextUtils.isEmpty(jSON)) {
            return new Gson().fromJson(jSON, ColorScheme.class);
        }
        return DefaultColors.getDefault();
    }

    public void setApiKey(String api_key) {
        preferences.edit().putString(apiKeyKey, api_key).apply();
    }

    public void setPlayingStatus(int status) {
        preferences.edit().putInt(playingKey, status).commit();
    }

    public void setBookmarkCount(int count) {
        preferences.edit().putInt(bookmarkCountKey, count).apply();
    }

    public void setHistoryCount(int count) {
        preferences.edit().putInt(historyCountKey, count).apply();
    }

    public void setPlaylistCount(int count) {
        preferences.edit().putInt(playlistCountKey, count).apply();
    }

    public void setAdsDownCount(int count) {
        preferences.edit().putInt(adsDownCountKey, count).apply();
    }

    public void setAdsPlayerCount(int count) {
        preferences.edit().putInt(adsPlayerCountKey, count).apply();
    }

    public void setEnableSleep(boolean isEnableSleep) {
        preferences.edit().putBoolean(enableSleepKey, isEnableSleep).commit();
    }
}
