/*
 * Saves and reads two JSON strings, favourites and recent songs, in one private preferences file.
 * Each getter returns the stored text or the empty string, and each setter replaces the whole
 * value; parsing the JSON is left to callers.
 */
package com.weltalin.app2019.mp3musicdownloader.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved favourites and recent songs, each a JSON list of SongData; "" when none is saved.
 */
public class SharedPreferencesUtil {
    private static final String PREFS = "music_prefs";
    private static final String FAVORITES = "favorite_songs";
    private static final String RECENT = "recent_songs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getFavoriteSongData(Context context) {
        // "" when the key was never written.
        return prefs(context).getString(FAVORITES, "");
    }

    public static void setFavoriteSongData(Context context, String json) {
        // apply writes to disk in the background, but later reads in this process already see the
        // new value.
        prefs(context).edit().putString(FAVORITES, json).apply();
    }

    public static String getRecentSongData(Context context) {
        return prefs(context).getString(RECENT, "");
    }

    public static void setRecentSongData(Context context, String json) {
        prefs(context).edit().putString(RECENT, json).apply();
    }
}
