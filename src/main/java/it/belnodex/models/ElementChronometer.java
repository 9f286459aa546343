/*
 * Keeps time as elapsed milliseconds instead of counting ticks. elapsed holds what ran before the
 * current start and startedAt marks that start on SystemClock.elapsedRealtime, so while active
 * getChrono adds the two. A main-looper Handler posts tick only to redraw, timed to the moment the
 * shown second changes, and tick is also where the end is detected. ElementCountdown reuses all of
 * this with its own text, and the Scoreboard receives both the end and a long-press entry.
 */
package it.belnodex.models;

import android.app.AlertDialog;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import it.belnodex.segnapunti.R;

/**
 * A clock of activeSec seconds that counts down in the TextView of lay. getChrono() is the elapsed
 * time in milliseconds; at zero the clock stops, sounds the buzzer and calls scoreboard.endOfShot().
 */
public class ElementChronometer implements View.OnLongClickListener {
    protected LinearLayout lay;
    private TextView textView;
    private int activeSec;
    private int buzzer;
    private Scoreboard scoreboard;
    /**
     * Milliseconds run before the current start; while the clock is stopped this is the whole
     * value.
     */
    private long elapsed = 0;
    private long startedAt;
    private boolean active = false;
    private ToneGenerator toneGenerator;
    /**
     * The main looper, so tick touches the TextView on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (timeIsEnded()) {
                stopCrono();
                if (buzzer != 0) {
                    // The tone generator is created on the first buzz only.
                    if (toneGenerator == null) {toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);}
                    toneGenerator.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 1500);
                }
                scoreboard.endOfShot();
            } else {
                refresh();
                handler.postDelayed(this, nextTick());
            }
        }
    };

    public ElementChronometer(LinearLayout lay, int activeSec, int buzzer, Scoreboard scoreboard)
    {
        this.lay = lay;
        this.activeSec = activeSec;
        this.buzzer = buzzer;
        this.scoreboard = scoreboard;
        // The last TextView child wins; if there is none, refresh draws nothing.
        for (int i = 0; i < lay.getChildCount(); i++) {
            if (lay.getChildAt(i) instanceof TextView) {textView = (TextView) lay.getChildAt(i);}
        }
        refresh();
    }

    public long getChrono()
    {
        // Capped at the clock's length: 10 s past the end of a 600 s clock still reads as 600,000
        // ms.
        return active ? Math.min(elapsed + SystemClock.elapsedRealtime() - startedAt, activeSec * 1000L) : elapsed;
    }

    public void setChrono(long chrono)
    {
        elapsed = chrono;
        // Restarting the run at the current time keeps a running clock from adding the time it has
        // already run to the new value.
        startedAt = SystemClock.elapsedRealtime();
        refresh();
    }

    protected long getRemaining()
    {
        return Math.max(0, activeSec * 1000L - getChrono());
    }

    /** Remaining time in whole seconds, rounded up, so 00:00 shows only when no time is left. */
    protected long getRemainingSec()
    {
        // For example, 599,001 ms left gives 600 s, shown as 10:00, while 599,000 ms gives 599 s,
        // shown as 09:59.
        return (getRemaining() + 999) / 1000;
    }

    public String getChronoString()
    {
        return String.format(Locale.US, "%02d:%02d", getRemainingSec() / 60, getRemainingSec() % 60);
    }

    public String getChronoStringTrascorso()
    {
        long sec = getChrono() / 1000;
        // Elapsed time is rounded down: 5,400 ms shows as 00:05.
        return String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
    }

    public boolean isActive()
    {
        return active;
    }

    public boolean isLastMinute()
    {
        // With a 600 s clock, setChrono(541000) leaves 59,000 ms, so this returns true.
        return getRemaining() < 60000;
    }

    public boolean timeIsEnded()
    {
        return getRemaining() == 0;
    }

    public boolean isEnded()
    {
        return timeIsEnded();
    }

    /** The next tick falls when the shown second changes, or when the time runs out. */
    private long nextTick()
    {
        // For example, with 598,400 ms left the next tick comes in 400 ms, when 599 becomes 598;
        // on an exact second it waits a full 1000 ms.
        return (getRemaining() % 1000 == 0) ? 1000 : getRemaining() % 1000;
    }

    public void startCrono()
    {
        // The active check keeps a second tick from being posted; an ended clock must be reset or
        // set before it can start.
        if (active || timeIsEnded()) {return;}
        startedAt = SystemClock.elapsedRealtime();
        active = true;
        handler.postDelayed(tick, nextTick());
    }

    public void stopCrono()
    {
        // Running time is folded into elapsed before active is cleared, because once stopped
        // getChrono reads elapsed alone.
        elapsed = getChrono();
        active = false;
        handler.removeCallbacks(tick);
        refresh();
    }

    public void touch()
    {
        if (active) {stopCrono();} else {startCrono();}
    }

    public void reset()
    {
        stopCrono();
        // stopCrono has already removed the pending tick, so a reset clock stays stopped.
        setChrono(0);
    }

    public void reset(int sec)
    {
        activeSec = sec;
        reset();
    }

    public void setActiveSec(int sec)
    {
        activeSec = sec;
        refresh();
    }

    public void setBuzzer(int buzzer)
    {
        this.buzzer = buzzer;
    }

    public void refresh()
    {
        if (textView != null) {textView.setText(getChronoString());}
    }

    /**
     * Asks for the remaining time as m:ss. An empty or unreadable entry changes nothing.
     */
    @Override
    public boolean onLongClick(View v)
    {
        // Captured before the dialog opens, so the change is reported against the time that was
        // left at the press.
        final long remainingBefore = getRemaining();
        final EditText input = new EditText(lay.getContext());
        input.setText(getChronoString());
        new AlertDialog.Builder(lay.getContext())
                .setTitle(R.string.ChronoManual)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String[] minSec = input.getText().toString().trim().split(":");
                    try {
                        // "2:00" gives 120,000 ms of time left. "" and "1:x" fail in parseInt and
                        // "5" has no second part, and all of these are caught below.
                        long typed = (Integer.parseInt(minSec[0]) * 60L + Integer.parseInt(minSec[1])) * 1000;
                        // The typed value is time left, not elapsed time as setChrono takes it.
                        scoreboard.onChronoManualChange(this, typed, remainingBefore);
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        // unreadable: the clock keeps its time
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }
}
