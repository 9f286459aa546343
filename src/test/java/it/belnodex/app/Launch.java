/*
 * Sets up Robolectric so that each test gets a resumed activity whose bindService connects to a
 * real ServicePFP.
 */
package it.belnodex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts ActivityScoreboard as Android does, with ServicePFP bound; the history's tasks run at once. */
class Launch {
    static ActivityScoreboard start() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the service's binder so that bindService in onCreate delivers it and
        // onServiceConnected runs.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServicePFP.class),
                Robolectric.setupService(ServicePFP.class).onBind(null));
        // AsyncTask work runs on the calling thread, so an event's background part finishes before
        // the click returns; MenuTest overrides this again to hold that work back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(ActivityScoreboard.class).setup().get();
    }

    /** The drawable resource an ImageView shows. */
    static int drawable(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }
}
