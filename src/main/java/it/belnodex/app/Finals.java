/*
 * Holds constants shared across the app, plus the callback interface that ActivityScoreboard
 * implements for manual clock changes.
 */
package it.belnodex.app;

import it.belnodex.models.ElementChronometer;

public class Finals {
    /** The app's SharedPreferences: the saved game and the PFP settings. */
    public static final String PREFS_NAME = "segnapunti";
    /** The PFP server's address, a setting; by default this machine. */
    public static final String PREF_PFP_SERVER = "pfp_server";
    public static final String PFP_SERVER_DEFAULT = "http://localhost:8080";
    /** The PFP item type of a game (uid, sport, names); its score goes as type 30. */
    public static final int PFP_TYPE_GAME = 10;
    /**
     * The only sport number that ServicePFP reports, so Preferences keys end in 1.
     */
    public static final int SPORT_BASKET = 1;

    public interface OnChronometerInterface {
        /**
         * Receives the clock and two millisecond values, the new one and the one before it.
         */
        void onChronoManualChange(ElementChronometer chrono, long resultChronoInMillis, long originalChronoInMillis);
    }
}
