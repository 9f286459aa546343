/*
 * Builds the scoreboard screen. onCreate wires a Scoreboard to the layout's panels and configures
 * it, then restores the last saved game from SharedPreferences or starts a first game, and binds
 * ServicePFP last. The binding is asynchronous, so the service reaches the scoreboard's event
 * history only in onServiceConnected, and every use of it checks for null. The options menu drives
 * undo, new game, share and live publishing, and savePrefs writes the same keys that onCreate
 * reads back.
 */
package it.belnodex.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import it.belnodex.models.ElementChronometer;
import it.belnodex.models.EventHistory;
import it.belnodex.models.Scoreboard;
import it.belnodex.segnapunti.R;

/**
 * The scoreboard screen, the app's start.
 */
public class ActivityScoreboard extends Activity implements Finals.OnChronometerInterface {
    Scoreboard scoreboard;
    private SqlManager sqlManager;
    /**
     * Null until the binding connects and again after a disconnect; getService, onStopPublishing
     * and the menu code all allow for that.
     */
    private ServicePFP service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The local binder returns the service instance itself, and the event history gets it
            // so that later events can be published.
            service = ((ServicePFP.LocalBinder) binder).getService();
            scoreboard.eventHistory.setService(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            // Clearing the history's reference as well keeps it from using a service that is gone.
            scoreboard.eventHistory.setService(null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scoreboard);
        sqlManager = new SqlManager(this);

        // The scoreboard must exist before bindService runs below, because both connection
        // callbacks dereference scoreboard.eventHistory.
        scoreboard = new Scoreboard(lay(R.id.layScoreA), lay(R.id.layScoreB), lay(R.id.layNameA), lay(R.id.layNameB),
                lay(R.id.layRetroPannello), findViewById(R.id.menuImage), this);
        scoreboard.setParamFouls(lay(R.id.layFoulsA), lay(R.id.layFoulsB), 5);
        scoreboard.setParamTimeout(lay(R.id.layTimeoutA), lay(R.id.layTimeoutB));
        // In the tests these values give 10:00 in periods 1 to 4 and 05:00 from period 5, and a
        // false flag here lets the game clock run past the shot clock's end; the shot clock starts
        // at 24.
        scoreboard.setParamChrono(lay(R.id.layChrono), 4, 600, 300, true, scoreboard);
        scoreboard.setParamPeriod(lay(R.id.layPeriod));
        scoreboard.setParamShotTimer(lay(R.id.layPossession), 24, 1);
        scoreboard.setSirena(1);

        SharedPreferences prefs = getSharedPreferences(Finals.PREFS_NAME, MODE_PRIVATE);
        // savePrefs always writes "period", so its presence marks a saved game; each getter's
        // default covers any other key that is missing.
        if (prefs.contains("period")) {
            scoreboard.setNameA(prefs.getString("nameA", ""));
            scoreboard.setNameB(prefs.getString("nameB", ""));
            scoreboard.setPuntiA(prefs.getInt("puntiA", 0));
            scoreboard.setPuntiB(prefs.getInt("puntiB", 0));
            scoreboard.setFoulsA(prefs.getInt("foulsA", 0));
            scoreboard.setFoulsB(prefs.getInt("foulsB", 0));
            scoreboard.setTimeoutA(prefs.getInt("timeoutA", 0));
            scoreboard.setTimeoutB(prefs.getInt("timeoutB", 0));
            scoreboard.setPeriod(prefs.getInt("period", 1));
            // The clock and the shot clock come back as elapsed milliseconds: a save taken after 3
            // s restores 3,000 ms, shown as 09:57 and 21.
            scoreboard.setChrono(prefs.getLong("chrono", 0));
            scoreboard.setShotTime(prefs.getLong("shot", 0));
        } else {
            scoreboard.firstGame();
        }

        // BIND_AUTO_CREATE creates the service if needed; the connection arrives only after
        // onCreate has returned.
        bindService(new Intent(this, ServicePFP.class), connection, BIND_AUTO_CREATE);
    }

    private LinearLayout lay(int id) {
        return findViewById(id);
    }

    @Override
    protected void onDestroy() {
        unbindService(connection);
        sqlManager.close();
        super.onDestroy();
    }

    public ServicePFP getService() {
        return service;
    }

    public SqlManager getSQLManager() {
        return sqlManager;
    }

    /** Saves the game; EventHistory calls it after every event. */
    public void savePrefs() {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // new instance in the same process reads the latest game.
        getSharedPreferences(Finals.PREFS_NAME, MODE_PRIVATE).edit()
                .putString("nameA", scoreboard.getNameA())
                .putString("nameB", scoreboard.getNameB())
                .putInt("puntiA", scoreboard.getPuntiA())
                .putInt("puntiB", scoreboard.getPuntiB())
                .putInt("foulsA", scoreboard.getFoulsA())
                .putInt("foulsB", scoreboard.getFoulsB())
                .putInt("timeoutA", scoreboard.getTimeoutA())
                .putInt("timeoutB", scoreboard.getTimeoutB())
                .putInt("period", scoreboard.getPeriod())
                .putLong("chrono", scoreboard.getChrono())
                .putLong("shot", scoreboard.getShotTime())
                .apply();
    }

    public void onStopPublishing() {
        if (service != null) {service.stopPublishing();}
    }

    /** The new time is saved and published like any event. */
    @Override
    public void onChronoManualChange(ElementChronometer chrono, long resultChronoInMillis, long originalChronoInMillis) {
        // None of the three arguments is used here; whatever the clock now holds is read back from
        // the scoreboard.
        scoreboard.addEvento(EventHistory.EMPTY_EVENT, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_scoreboard, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time before the menu shows, so exactly one of Publish and Stop is visible; an
        // unbound service counts as not publishing.
        boolean publishing = service != null && service.isPublishing();
        menu.findItem(R.id.menuPublish).setVisible(!publishing);
        menu.findItem(R.id.menuStopPublishing).setVisible(publishing);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuUndo) {
            scoreboard.undo();
        } else if (id == R.id.menuNewGame) {
            scoreboard.newGame();
            // The empty event saves the cleared game at once, so a restart shows the new game and
            // not the old one.
            scoreboard.addEvento(EventHistory.EMPTY_EVENT, 0);
        } else if (id == R.id.menuShare) {
            // The short result becomes the subject and the long one the body; in the tests a 1-0
            // game gives "Result Home vs Guests" and "Home 1 - Guests 0".
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, scoreboard.resultStringShort())
                    .putExtra(Intent.EXTRA_TEXT, scoreboard.resultStringLong());
            startActivity(Intent.createChooser(share, getString(R.string.MenuShare)));
        } else if (id == R.id.menuPublish) {
            if (service != null) {
                service.startPublishing();
                // a team event publishes the game, then its score
                scoreboard.addEvento(EventHistory.TEAM_EVENT, 0);
            }
        } else if (id == R.id.menuStopPublishing) {
            onStopPublishing();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
