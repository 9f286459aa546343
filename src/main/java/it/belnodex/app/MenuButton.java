/*
 * Registers itself as the image's click listener in its constructor, so constructing it is the
 * whole setup.
 */
package it.belnodex.app;

import android.view.View;
import android.widget.ImageView;

/**
 * The on-screen menu button: a click opens the activity's options menu.
 */
public class MenuButton implements View.OnClickListener {
    private ActivityScoreboard activity;

    public MenuButton(ImageView image, ActivityScoreboard activity) {
        this.activity = activity;
        image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        activity.openOptionsMenu();
    }
}
