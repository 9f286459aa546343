/*
 * Checks that the scoreboard publishes its game and score items over HTTP to a local PfpServer,
 * and that it stops when publishing is off. The constructor finds a free port and writes its
 * address into the preferences before any activity starts, so the activity launched in each test
 * reads that address. The item() helper polls GET /{uid}/{type} until a field reaches the value a
 * test waits for. Most tests start the server before the activity, and the last one starts it only
 * after a tap has already been sent.
 */
package it.belnodex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import it.belnodex.models.Scoreboard;
import it.belnodex.segnapunti.R;
import pfp.PfpServer;

/** Live publishing to the PFP server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    private final String address;
    private PfpServer server;
    private ActivityScoreboard activity;

    public PublishTest() throws IOException {
        // Port 0 lets the system choose a free port; the socket is closed right away so that
        // PfpServer can bind that same port later.
        try (ServerSocket free = new ServerSocket(0)) {
            address = "http://localhost:" + free.getLocalPort();
        }
        // commit() writes synchronously, so the address is already stored when Launch.start() runs
        // in a test.
        RuntimeEnvironment.getApplication().getSharedPreferences(Finals.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(Finals.PREF_PFP_SERVER, address).commit();
    }

    @After
    public void stopServer() {
        // aBoardWithoutAPeriodReportsPeriodOne never starts a server, so server can still be null
        // here.
        if (server != null) {server.stop();}
    }

    private void startServerAndActivity() throws IOException {
        server = new PfpServer(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
        activity = Launch.start();
    }

    private void tap(int id) {
        ((LinearLayout) activity.findViewById(id)).performClick();
    }

    /** The item the server holds for this game and type, once it has the value; null if none. */
    private JSONObject item(int type, String key, Object value) throws Exception {
        // The game uid is read from the preferences under the basket sport, so the URL path
        // becomes address/uid/type.
        String uid = activity.getService().preferences.getPFP_GameUUID(Finals.SPORT_BASKET);
        JSONObject item = null;
        // It tries at most 50 times and sleeps 100 ms after each try, about 5 s in all, and stops
        // once the item's field equals value. The value must be the boxed type the JSON parse
        // yields, such as Integer 2 for elementPeriod. A stored item that lacks the key makes
        // get() throw.
        for (int i = 0; i < 50 && (item == null || !item.get(key).equals(value)); i++, Thread.sleep(100)) {
            try (InputStream in = new URL(address + "/" + uid + "/" + type).openStream()) {
                item = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (FileNotFoundException none) {
                item = null;
            }
        }
        // When time runs out this is the last item seen, which may still differ from value.
        return item;
    }

    @Test
    public void publishSendsEveryEventAndTheNames() throws Exception {
        startServerAndActivity();
        shadowOf(activity).clickMenuItem(R.id.menuPublish);
        // Type 10 is the item that carries the team names and the sport, and type 30 carries the
        // score fields.
        assertEquals("Home", item(10, "name_a", "Home").get("name_a"));
        tap(R.id.layScoreA);
        tap(R.id.layFoulsB);
        tap(R.id.layTimeoutA);
        tap(R.id.layPeriod);
        // Waiting for period 2 means the last tap's update has arrived, and the earlier fields are
        // then checked in that same item.
        JSONObject score = item(30, "elementPeriod", 2);
        assertEquals(1, score.get("score_a"));
        assertEquals(1, score.get("fouls_b"));
        assertEquals(1, score.get("timeout_a"));
        assertEquals(false, score.get("overtime"));
        assertEquals("10:00", score.get("timer"));
        assertEquals("24", score.get("shot_time"));
        assertEquals(false, score.get("clock_is_on"));

        LinearLayout name = activity.findViewById(R.id.layNameB);
        name.performLongClick();
        ((EditText) name.getChildAt(1)).setText("Celtics");
        ((EditText) name.getChildAt(1)).onEditorAction(0);
        JSONObject game = item(10, "name_b", "Celtics");
        assertEquals("Celtics", game.get("name_b"));
        assertEquals(Finals.SPORT_BASKET, game.get("sport"));
    }

    @Test
    public void aBoardWithoutAPeriodReportsPeriodOne() {
        // No server runs here. The JSON is built directly from a Scoreboard that is given no
        // period layout.
        activity = Launch.start();
        Scoreboard board = new Scoreboard(activity.findViewById(R.id.layScoreA), activity.findViewById(R.id.layScoreB),
                activity.findViewById(R.id.layNameA), activity.findViewById(R.id.layNameB),
                activity.findViewById(R.id.layRetroPannello), activity.findViewById(R.id.menuImage), activity);
        JSONObject score = board.getJSONScore("uid");
        assertEquals(1, score.opt("elementPeriod"));
        assertEquals(false, score.opt("overtime"));
    }

    @Test
    public void nothingIsSentWhenPublishingIsOffOrStopped() throws Exception {
        startServerAndActivity();
        tap(R.id.layScoreA);
        // The full 5 s poll stays empty, which shows that a tap made before publishing was enabled
        // sent nothing.
        assertNull(item(30, "score_a", 1));

        shadowOf(activity).clickMenuItem(R.id.menuPublish);
        // Turning publishing on sends the current score, including the tap made before it.
        assertEquals(1, item(30, "score_a", 1).get("score_a"));
        shadowOf(activity).clickMenuItem(R.id.menuStopPublishing);
        tap(R.id.layScoreA);
        // The poll waits for score 2, times out and still sees 1, so the tap after stopping was
        // not sent.
        assertEquals(1, item(30, "score_a", 2).get("score_a"));
    }

    @Test
    public void whatFailsStaysQueuedUntilTheServerIsUp() throws Exception {
        activity = Launch.start();
        shadowOf(activity).clickMenuItem(R.id.menuPublish);
        tap(R.id.layScoreA);
        // This gives the first sends time to fail while nothing listens on the port.
        Thread.sleep(500);
        server = new PfpServer(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
        // This new tap's send is followed by the earlier name and score items, which arrive only
        // once the server is up.
        tap(R.id.layScoreB);
        assertEquals("Home", item(10, "name_a", "Home").get("name_a"));
        JSONObject score = item(30, "score_b", 1);
        assertEquals(1, score.get("score_a"));
        assertEquals(1, score.get("score_b"));
    }
}
