/*
 * Prepares a Robolectric start of MainActivity. It forces the app's image content provider into
 * existence, creates a PlayerServives and registers its binder for bindService(), then launches
 * the activity with an explicit component through setup().
 */
package com.music.mp3downloader2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.music.mp3downloader2.player.PlayerServives;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: does the host's part of a start, then starts MainActivity as the launcher would. */
public final class Launch {
    private Launch() { }

    /**
     * Set anew by each mainActivity() call; tests read it to inspect the player.
     */
    public static PlayerServives service;

    public static ActivityController<MainActivity> mainActivity() {
        return mainActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    public static ActivityController<MainActivity> mainActivity(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // A device creates the manifest's providers at start; Robolectric does it on first use.
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".com.squareup.picasso");
        // Robolectric's bindService() doesn't create the service: it hands the ServiceConnection
        // whatever binder was registered here.
        service = Robolectric.buildService(PlayerServives.class).create().get();
        // Registered before setup(), so a bind made while the activity starts already gets this
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerServives.class), service.onBind(null));
        // Makes any caller's intent explicit, so a bare ACTION_MAIN intent still resolves to
        // MainActivity.
        intent.setComponent(new ComponentName(app, MainActivity.class));
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }
}
