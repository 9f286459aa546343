/*
 * Drives the real activity under Robolectric with the main looper paused. Clicks run their
 * handlers at once, and wait advances virtual time so that the chronometer's posted ticks fire and
 * SystemClock moves with them. Each test starts from a fresh launch with the service bound, so
 * publishing can be switched on directly.
 */
package it.belnodex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToneGenerator;

import it.belnodex.segnapunti.R;

/** The game clock and the shot clock, with 4 periods of 600 s, overtime 300 s, effective time and a 24 s shot clock. */
@RunWith(RobolectricTestRunner.class)
public class ClockTest {
    private final ActivityScoreboard activity = Launch.start();

    private LinearLayout lay(int id) {
        return activity.findViewById(id);
    }

    private String shown(int id) {
        // Reads the first child of a panel as its TextView.
        return ((TextView) lay(id).getChildAt(0)).getText().toString();
    }

    private static void wait(int seconds) {
        // idleFor runs every task that falls due within the span, advancing SystemClock as it
        // goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void typeTime(String time) {
        lay(R.id.layChrono).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(time);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs only what is already due without moving time, so the clock shows the same
        // second before and after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gameClockCountsDownWhileRunning() {
        lay(R.id.layChrono).performClick();
        wait(5);
        // 600 s minus 5 s is 595 s, shown as 09:55; once the clock is stopped, five more seconds
        // change nothing.
        assertEquals("09:55", shown(R.id.layChrono));
        lay(R.id.layChrono).performClick();
        wait(5);
        assertEquals("09:55", shown(R.id.layChrono));
        assertEquals("00:05", activity.scoreboard.getChronoStringTrascorso());
        assertFalse(activity.scoreboard.chronoIsLastMinute());
        // 541,000 ms elapsed leaves 59 s, which is under a minute.
        activity.scoreboard.setChrono(541000);
        assertTrue(activity.scoreboard.chronoIsLastMinute());
    }

    @Test
    public void periodEndsWithBuzzerAndNextTapStartsTheNextOneUndoably() {
        lay(R.id.layFoulsA).performClick();
        lay(R.id.layTimeoutB).performClick();
        // With 2 s left, the 3 s wait reaches zero, which stops the clock and plays one tone.
        activity.scoreboard.setChrono(598000);
        lay(R.id.layChrono).performClick();
        wait(3);
        assertEquals("00:00", shown(R.id.layChrono));
        assertFalse(activity.scoreboard.chronoIsActive());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

        // A tap on the ended clock starts period 2, clears the fouls and timeouts and refills the
        // clock to 10:00, and a single undo brings all of it back.
        lay(R.id.layChrono).performClick();
        assertEquals(2, activity.scoreboard.getPeriod());
        assertEquals(0, activity.scoreboard.getFoulsA());
        assertEquals(0, activity.scoreboard.getTimeoutB());
        assertEquals("10:00", shown(R.id.layChrono));

        shadowOf(activity).clickMenuItem(R.id.menuUndo);
        assertEquals(1, activity.scoreboard.getPeriod());
        assertEquals(1, activity.scoreboard.getFoulsA());
        assertEquals(1, activity.scoreboard.getTimeoutB());

        activity.scoreboard.setPeriod(4);
        // Period 5 is past the fourth, so the clock gets 300 s.
        lay(R.id.layChrono).performClick();
        assertEquals(5, activity.scoreboard.getPeriod());
        assertEquals("05:00", shown(R.id.layChrono));
    }

    @Test
    public void periodTapOrUndoOnAnUnstartedClockGivesItThePeriodsLength() {
        activity.scoreboard.setPeriod(4);
        // Going from 4 to 5 gives 05:00, and undoing back to 4 gives 10:00.
        lay(R.id.layPeriod).performClick();
        assertEquals("05:00", shown(R.id.layChrono));
        shadowOf(activity).clickMenuItem(R.id.menuUndo);
        assertEquals(4, activity.scoreboard.getPeriod());
        assertEquals("10:00", shown(R.id.layChrono));
    }

    @Test
    public void longPressSetsTheTimeLeftAndIgnoresUnreadableEntries() {
        lay(R.id.layChrono).performClick();
        // A time entered while the clock runs also stops it.
        typeTime("2:00");
        assertFalse(activity.scoreboard.chronoIsActive());
        assertEquals("02:00", shown(R.id.layChrono));
        lay(R.id.layChrono).performClick();
        wait(1);
        assertEquals("01:59", shown(R.id.layChrono));
        // Neither entry parses, and no time passes inside typeTime, so 01:59 stays.
        typeTime("");
        typeTime("1:x");
        assertEquals("01:59", shown(R.id.layChrono));
    }

    @Test
    public void shotClockFollowsTheGameClockAndResets() {
        lay(R.id.layChrono).performClick();
        wait(5);
        // The shot clock runs with the game clock: 24 minus 5 is 19.
        assertEquals("19", shown(R.id.layPossession));
        // A basket refills the shot clock and stops the game clock.
        lay(R.id.layScoreA).performClick();
        assertEquals("24", shown(R.id.layPossession));
        assertFalse(activity.scoreboard.chronoIsActive());

        lay(R.id.layChrono).performClick();
        wait(3);
        // Reset mid-run, it reads 23 one second later, so it keeps running.
        lay(R.id.layPossession).performClick();
        wait(1);
        assertEquals("23", shown(R.id.layPossession));
        // A long press resets it too: 2 s later it reads 22, which is 24 minus 2.
        lay(R.id.layPossession).performLongClick();
        wait(2);
        assertEquals("22", shown(R.id.layPossession));

        lay(R.id.layChrono).performClick();
        // With the game clock stopped, the reset shot clock stays at 24.
        lay(R.id.layPossession).performLongClick();
        wait(2);
        assertEquals("24", shown(R.id.layPossession));

        activity.scoreboard.setParamShotHide();
        assertEquals(View.INVISIBLE, lay(R.id.layPossession).getVisibility());
        activity.scoreboard.setParamShotShow();
        assertEquals(View.VISIBLE, lay(R.id.layPossession).getVisibility());
    }

    @Test
    public void shotClockAtZeroStopsTheGameClockOrRestartsWithoutEffectiveTime() {
        lay(R.id.layChrono).performClick();
        wait(30);
        // With effective time, the shot clock ends at 24 s and stops the game clock at 576 s left,
        // shown as 09:36.
        assertEquals("0", shown(R.id.layPossession));
        assertEquals("09:36", shown(R.id.layChrono));
        assertFalse(activity.scoreboard.chronoIsActive());

        activity.scoreboard.setParamChrono(lay(R.id.layChrono), 4, 600, 300, false, activity.scoreboard);
        lay(R.id.layChrono).performClick();
        // Without effective time the game clock runs on past the shot clock's end: 576 minus 31 is
        // 545 s, shown as 09:05.
        wait(31);
        assertEquals("18", shown(R.id.layPossession));
        assertEquals("09:05", shown(R.id.layChrono));
    }

    @Test
    public void gameEndStopsPublishingUnlessTied() {
        activity.getService().startPublishing();
        activity.scoreboard.setPeriod(4);
        activity.scoreboard.setChrono(599000);
        lay(R.id.layChrono).performClick();
        // 1 s is left in period 4; ending 0-0 keeps publishing on, while ending 1-0 turns it off.
        wait(2);
        assertTrue(activity.getService().isPublishing());

        lay(R.id.layScoreA).performClick();
        activity.scoreboard.setChrono(599000);
        lay(R.id.layChrono).performClick();
        wait(2);
        assertFalse(activity.getService().isPublishing());
    }
}
