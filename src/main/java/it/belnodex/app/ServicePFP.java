/*
 * Runs as a bound service: ActivityScoreboard binds it and gets this instance through LocalBinder.
 * The publishing flag gates only publishGame; appendPFP queues whatever it is given, and
 * pushPFPData drains the queue on one background thread. An item leaves the queue only after the
 * server accepts it, so a failure keeps the order and the next push retries from that item.
 */
package it.belnodex.app;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Publishes the game live to the PFP server. Items are queued by appendPFP and sent in order by
 * pushPFPData, each as PUT {server}/{game uid}/{type}; what cannot be sent stays queued.
 */
public class ServicePFP extends Service {

    public class LocalBinder extends Binder {
        public ServicePFP getService() {
            return ServicePFP.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * A concurrent queue, because items are added on the main thread and removed on the sender
     * thread.
     */
    private final Queue<String[]> queue = new ConcurrentLinkedQueue<>();
    /**
     * A single thread runs pushes one at a time, in the order they were submitted, so two pushes
     * never send the same item at once.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private boolean publishing = false;
    public Preferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = new Preferences(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Tasks already submitted still run; pushes submitted after this are rejected.
        sender.shutdown();
        super.onDestroy();
    }

    public boolean isPublishing() {
        return publishing;
    }

    public void startPublishing() {
        publishing = true;
    }

    public void stopPublishing() {
        publishing = false;
    }

    public int getCurrentSportNum() {
        return Finals.SPORT_BASKET;
    }

    public void appendPFP(int type, String gameUUID, String json) {
        // Each item is {game uid, type as text, JSON body}, which are the three parts send uses.
        queue.add(new String[]{gameUUID, String.valueOf(type), json});
    }

    /** Queues the game's uid, sport and team names while publishing, and sends them when push. */
    public void publishGame(boolean push) {
        if (!publishing) {return;}
        int sport = getCurrentSportNum();
        JSONObject game = new JSONObject();
        try {
            game.put("uid", preferences.getPFP_GameUUID(sport));
            game.put("sport", sport);
            game.put("name_a", preferences.getPFP_NameA(sport));
            game.put("name_b", preferences.getPFP_NameB(sport));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        appendPFP(Finals.PFP_TYPE_GAME, preferences.getPFP_GameUUID(sport), game.toString());
        if (push) {pushPFPData();}
    }

    /** Sends the queue off the main thread, oldest first; it stops at the first item that fails. */
    public void pushPFPData() {
        // The server is read when the push is requested, not when the task runs.
        final String server = preferences.getPFP_Server();
        sender.execute(() -> {
            // Peek, send, then poll: with a queue of [A, B, C] where B fails, A is removed, the
            // loop ends, and B and C wait for the next push.
            for (String[] item = queue.peek(); item != null && send(server, item); item = queue.peek()) {
                queue.poll();
            }
        });
    }

    private boolean send(String server, String[] item) {
        try {
            // A game item, for example, goes to {server}/{uid}/10.
            HttpURLConnection connection = (HttpURLConnection) new URL(server + "/" + item[0] + "/" + item[1]).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(item[2].getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            // Any 2xx status counts as accepted: 204 / 100 is 2, while 404 gives 4 and keeps the
            // item.
            return code / 100 == 2;
        } catch (IOException e) {
            // Timeouts and connection errors also leave the item queued.
            return false;
        }
    }
}
