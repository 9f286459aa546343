/*
 * Launches the real scoreboard activity and drives its layouts with clicks, long clicks and editor
 * actions. The checks read the drawable resource on given child indexes and the values kept by
 * activity.scoreboard. The score layout puts its units digit at child 2 and its tens at child 1,
 * fouls switch from green to red digits, and timeouts light dots from opposite ends on each side.
 */
package it.belnodex.app;

import static it.belnodex.app.Launch.drawable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.belnodex.segnapunti.R;

/** The scoreboard's tap jobs, from the start. */
@RunWith(RobolectricTestRunner.class)
public class ScoreboardTest {
    /**
     * JUnit creates a new instance for each test, so every test starts from a freshly launched
     * activity.
     */
    private final ActivityScoreboard activity = Launch.start();

    private LinearLayout lay(int id) {
        return activity.findViewById(id);
    }

    private View child(int id, int i) {
        return lay(id).getChildAt(i);
    }

    private void tap(int id, int times) {
        for (int i = 0; i < times; i++) {lay(id).performClick();}
    }

    /**
     * Walks the view tree recursively. Every visible image must have a drawable, and every visible
     * TextView, including EditText, must have non-empty text.
     */
    private static void assertDraws(View v) {
        // Views that are invisible or gone, and their children, are skipped.
        if (v.getVisibility() != View.VISIBLE) {return;}
        if (v instanceof ImageView) {assertNotNull(((ImageView) v).getDrawable());}
        if (v instanceof TextView) {assertTrue(((TextView) v).getText().length() > 0);}
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {assertDraws(((ViewGroup) v).getChildAt(i));}
        }
    }

    @Test
    public void startShowsDefaultNamesZeroScoresAndPeriodOne() {
        assertEquals("Home", ((TextView) child(R.id.layNameA, 0)).getText().toString());
        assertEquals("Guests", ((TextView) child(R.id.layNameB, 0)).getText().toString());
        // Child 2 is the units digit; at start it shows 0 and the higher digits are hidden or
        // unchecked.
        assertEquals(R.drawable.redcifra0, drawable(child(R.id.layScoreA, 2)));
        assertEquals(R.drawable.redcifra0, drawable(child(R.id.layScoreB, 2)));
        assertEquals(R.drawable.greencifra1, drawable(child(R.id.layPeriod, 0)));
        // Checks the whole window, so a visible widget left blank at start fails the test.
        assertDraws(activity.getWindow().getDecorView());
    }

    @Test
    public void scoreTapAddsOneAndLongPressClears() {
        tap(R.id.layScoreA, 1);
        assertEquals(R.drawable.redcifra1, drawable(child(R.id.layScoreA, 2)));
        // A long press resets the score to 0 in both the model and the drawn digit.
        lay(R.id.layScoreA).performLongClick();
        assertEquals(0, activity.scoreboard.getPuntiA());
        assertEquals(R.drawable.redcifra0, drawable(child(R.id.layScoreA, 2)));
        // Starting again from 0, 12 taps give tens 1 at child 1 and units 2 at child 2.
        tap(R.id.layScoreA, 12);
        assertEquals(R.drawable.redcifra1, drawable(child(R.id.layScoreA, 1)));
        assertEquals(R.drawable.redcifra2, drawable(child(R.id.layScoreA, 2)));
    }

    @Test
    public void teamNameIsEditedAndClosedByDoneOrRetroPanel() {
        lay(R.id.layNameA).performLongClick();
        // Child 1 of the name layout is the hidden editor that the long press reveals.
        EditText edit = (EditText) child(R.id.layNameA, 1);
        assertEquals(View.VISIBLE, edit.getVisibility());
        // The retro panel is shown while a name is being edited, and tapping it closes the editor.
        assertEquals(View.VISIBLE, lay(R.id.layRetroPannello).getVisibility());
        edit.setText("Lakers");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Lakers", ((TextView) child(R.id.layNameA, 0)).getText().toString());
        assertEquals("Lakers", activity.scoreboard.getNameA());
        // Done copies the text into the label at child 0 and into the model, then hides the
        // editor.
        assertEquals(View.GONE, edit.getVisibility());

        lay(R.id.layNameB).performLongClick();
        lay(R.id.layRetroPannello).performClick();
        assertEquals(View.GONE, child(R.id.layNameB, 1).getVisibility());
        assertEquals(View.GONE, lay(R.id.layRetroPannello).getVisibility());
    }

    @Test
    public void foulsTurnRedAtFiveAndLongPressClears() {
        // Four fouls still show in green.
        tap(R.id.layFoulsA, 4);
        assertEquals(R.drawable.greencifra4, drawable(child(R.id.layFoulsA, 0)));
        tap(R.id.layFoulsA, 1);
        // The fifth foul switches the digit to red.
        assertEquals(R.drawable.redcifra5, drawable(child(R.id.layFoulsA, 0)));
        lay(R.id.layFoulsA).performLongClick();
        assertEquals(R.drawable.greencifra0, drawable(child(R.id.layFoulsA, 0)));
    }

    @Test
    public void timeoutsLightDotsMirroredOnSideB() {
        tap(R.id.layTimeoutA, 1);
        tap(R.id.layTimeoutB, 1);
        // Side A lights its first dot at index 0 of the row at child 0.
        assertEquals(R.drawable.redpoint, drawable(((LinearLayout) child(R.id.layTimeoutA, 0)).getChildAt(0)));
        assertEquals(R.drawable.offpoint, drawable(((LinearLayout) child(R.id.layTimeoutA, 0)).getChildAt(1)));
        // Side B lights from the far end instead, at index 4 of the row at child 1, while its row
        // at child 0 stays off.
        assertEquals(R.drawable.redpoint, drawable(((LinearLayout) child(R.id.layTimeoutB, 1)).getChildAt(4)));
        assertEquals(R.drawable.offpoint, drawable(((LinearLayout) child(R.id.layTimeoutB, 0)).getChildAt(0)));
        lay(R.id.layTimeoutA).performLongClick();
        assertEquals(R.drawable.offpoint, drawable(((LinearLayout) child(R.id.layTimeoutA, 0)).getChildAt(0)));
    }

    @Test
    public void periodTapsPastFourAreOvertime() {
        tap(R.id.layPeriod, 4);
        // Four taps from period 1 give period 5, which counts as overtime.
        assertEquals(5, activity.scoreboard.getPeriod());
        assertTrue(activity.scoreboard.elementPeriod.isOvertime());
        // The first overtime is shown as 1, drawn in red rather than green.
        assertEquals(1, activity.scoreboard.elementPeriod.displayPeriod());
        assertEquals(R.drawable.redcifra1, drawable(child(R.id.layPeriod, 0)));
    }

    @Test
    public void visibleDigitsSettingOutlivesTheNextTap() {
        // With three visible digits, the hundreds digit at child 0 must stay shown as 0 after a
        // tap redraws the score.
        activity.scoreboard.setParamCifreVisibili(3);
        tap(R.id.layScoreA, 1);
        assertEquals(View.VISIBLE, child(R.id.layScoreA, 0).getVisibility());
        assertEquals(R.drawable.redcifra0, drawable(child(R.id.layScoreA, 0)));
    }
}
