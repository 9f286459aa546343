/*
 * Wraps the preferences file that also holds the saved game; keys end in the sport number, so each
 * sport keeps its own uid and names.
 */
package it.belnodex.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The PFP settings, kept in the app's SharedPreferences.
 */
public class Preferences {
    private SharedPreferences prefs;

    public Preferences(Context context) {
        prefs = context.getSharedPreferences(Finals.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The game's uid for a sport: made on the first call, then kept. */
    public String getPFP_GameUUID(int sport) {
        // For sport 1 the key is "pfp_game_uuid_1". apply makes a new value visible in memory at
        // once, so publishGame's two calls get the same uid.
        String uuid = prefs.getString("pfp_game_uuid_" + sport, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("pfp_game_uuid_" + sport, uuid).apply();
        }
        return uuid;
    }

    public String getPFP_NameA(int sport) {
        // An unset name reads as an empty string.
        return prefs.getString("killed_name_a_" + sport, "");
    }

    public void setPFP_NameA(int sport, String name) {
        prefs.edit().putString("killed_name_a_" + sport, name).apply();
    }

    public String getPFP_NameB(int sport) {
        return prefs.getString("killed_name_b_" + sport, "");
    }

    public void setPFP_NameB(int sport, String name) {
        prefs.edit().putString("killed_name_b_" + sport, name).apply();
    }

    public String getPFP_Server() {
        // Falls back to Finals.PFP_SERVER_DEFAULT when no server has been set.
        return prefs.getString(Finals.PREF_PFP_SERVER, Finals.PFP_SERVER_DEFAULT);
    }
}
