/*
 * Reuses the chronometer's timing and end handling and changes only the text, so the inherited
 * refresh shows plain seconds.
 */
package it.belnodex.models;

import android.view.View;
import android.widget.LinearLayout;

/**
 * The shot clock: the game clock's countdown, shown in whole seconds left. A click on its own
 * layout resets it for a new possession.
 */
public class ElementCountdown extends ElementChronometer {

    public ElementCountdown(LinearLayout lay, int seconds, int buzzer, Scoreboard scoreboard)
    {
        super(lay, seconds, buzzer, scoreboard);
    }

    @Override
    public String getChronoString()
    {
        // 19,000 ms left shows "19", and 18,200 ms still shows "19".
        return String.valueOf(getRemainingSec());
    }

    public void onClick(View v)
    {
        // reset also stops the clock; it runs again only when startCrono or touch is called.
        if (v.getId() == lay.getId()) {reset();}
    }

    public void show()
    {
        lay.setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        lay.setVisibility(View.INVISIBLE);
    }
}
