/*
 * Exercises the options menu and persistence through the real activity: taps on the panels create
 * events, the menu's undo reverts them, and a second Launch.start in the same test reads the
 * SharedPreferences the first one saved. Robolectric gives each test fresh preferences, so every
 * test begins with a first game.
 */
package it.belnodex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import it.belnodex.segnapunti.R;

/** The menu: undo, new game, share; and the game saved after every event. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private ActivityScoreboard activity = Launch.start();

    private LinearLayout lay(int id) {
        return activity.findViewById(id);
    }

    private String shown(int id) {
        return ((TextView) lay(id).getChildAt(0)).getText().toString();
    }

    private void rename(String name) {
        // A long press opens the name's editor, which is the panel's second child, and the editor
        // action commits the typed name.
        lay(R.id.layNameA).performLongClick();
        ((EditText) lay(R.id.layNameA).getChildAt(1)).setText(name);
        ((EditText) lay(R.id.layNameA).getChildAt(1)).onEditorAction(0);
    }

    @Test
    public void menuButtonOpensTheOptionsMenu() {
        activity.findViewById(R.id.menuImage).performClick();
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals("Undo", menu.findItem(R.id.menuUndo).getTitle().toString());
        assertTrue(menu.findItem(R.id.menuNewGame).isVisible());
        assertTrue(menu.findItem(R.id.menuShare).isVisible());
        assertTrue(menu.findItem(R.id.menuPublish).isVisible());
        // Nothing is published at launch, so only Publish shows.
        assertFalse(menu.findItem(R.id.menuStopPublishing).isVisible());
    }

    @Test
    public void undoRevertsNewestFirstAndThenNothing() {
        lay(R.id.layScoreA).performClick();
        // The long press on the score is a separate event from the tap before it.
        lay(R.id.layScoreA).performLongClick();
        lay(R.id.layFoulsB).performClick();
        lay(R.id.layTimeoutA).performClick();
        lay(R.id.layPeriod).performClick();

        // Undo goes newest first: the period tap is reverted before the timeout.
        shadowOf(activity).clickMenuItem(R.id.menuUndo);
        assertEquals(1, activity.scoreboard.getPeriod());
        assertEquals(1, activity.scoreboard.getTimeoutA());
        shadowOf(activity).clickMenuItem(R.id.menuUndo);
        assertEquals(0, activity.scoreboard.getTimeoutA());
        assertEquals(1, activity.scoreboard.getFoulsB());
        shadowOf(activity).clickMenuItem(R.id.menuUndo);
        assertEquals(0, activity.scoreboard.getFoulsB());
        // The fourth undo reverts the long press, leaving the single point from the tap.
        shadowOf(activity).clickMenuItem(R.id.menuUndo);
        assertEquals(1, activity.scoreboard.getPuntiA());
        shadowOf(activity).clickMenuItem(R.id.menuUndo);
        assertEquals(0, activity.scoreboard.getPuntiA());
        // A sixth undo has nothing left to revert and changes nothing.
        shadowOf(activity).clickMenuItem(R.id.menuUndo);
        assertEquals(0, activity.scoreboard.getPuntiA());
        assertEquals(1, activity.scoreboard.getPeriod());
    }

    @Test
    public void undoRightAfterATapRevertsItBeforeTheBackgroundTaskRuns() {
        List<Runnable> pending = new ArrayList<>();
        // Held back instead of run at once, the tap's background work runs only after the undo.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        lay(R.id.layScoreA).performClick();
        shadowOf(activity).clickMenuItem(R.id.menuUndo);
        pending.forEach(Runnable::run);
        // The late task must not bring the point back.
        assertEquals(0, activity.scoreboard.getPuntiA());
    }

    @Test
    public void undoKeepsOnlyTheLastTwentyEvents() {
        // 22 points and 22 undos: only 20 events are kept, so 2 points remain.
        for (int i = 0; i < 22; i++) {lay(R.id.layScoreA).performClick();}
        for (int i = 0; i < 22; i++) {shadowOf(activity).clickMenuItem(R.id.menuUndo);}
        assertEquals(2, activity.scoreboard.getPuntiA());
    }

    @Test
    public void newGameClearsAllButTheNames() {
        rename("Lakers");
        lay(R.id.layScoreB).performClick();
        lay(R.id.layFoulsA).performClick();
        lay(R.id.layTimeoutB).performClick();
        lay(R.id.layPeriod).performClick();
        lay(R.id.layChrono).performClick();
        // 3 s of play before the new game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        shadowOf(activity).clickMenuItem(R.id.menuNewGame);
        assertEquals(0, activity.scoreboard.getPuntiB());
        assertEquals(0, activity.scoreboard.getFoulsA());
        assertEquals(0, activity.scoreboard.getTimeoutB());
        assertEquals(1, activity.scoreboard.getPeriod());
        assertFalse(activity.scoreboard.chronoIsActive());
        // The clock is stopped and full, the shot clock is back at 24, and the team name survives.
        assertEquals("10:00", shown(R.id.layChrono));
        assertEquals("24", shown(R.id.layPossession));
        assertEquals("Lakers", activity.scoreboard.getNameA());
    }

    @Test
    public void shareSendsTheResult() {
        lay(R.id.layScoreA).performClick();
        shadowOf(activity).clickMenuItem(R.id.menuShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND intent, which is read back from EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // These are the default team names with a 1-0 score.
        assertEquals("Result Home vs Guests", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Home 1 - Guests 0\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aNewInstanceShowsTheSavedGame() {
        rename("Lakers");
        lay(R.id.layScoreA).performClick();
        lay(R.id.layPeriod).performClick();
        lay(R.id.layTimeoutA).performClick();
        lay(R.id.layChrono).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The foul after 3 s is the last event, so its save holds 3,000 ms: 600 minus 3 gives
        // 09:57 and 24 minus 3 gives 21.
        lay(R.id.layFoulsB).performClick();

        // Same test, same preferences: the new activity finds "period" and restores the saved
        // game.
        activity = Launch.start();
        assertEquals("Lakers", shown(R.id.layNameA));
        assertEquals(1, activity.scoreboard.getPuntiA());
        assertEquals(1, activity.scoreboard.getFoulsB());
        assertEquals(1, activity.scoreboard.getTimeoutA());
        assertEquals(2, activity.scoreboard.getPeriod());
        assertEquals("09:57", shown(R.id.layChrono));
        assertEquals("21", shown(R.id.layPossession));
    }
}
