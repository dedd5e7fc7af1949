package com.yb.game;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import com.yb.adsdk.core.InitUtils;
import com.yb.adsdk.polysdk.AdTimerManager;
import com.yb.adsdk.polysdk.UnclockSplashManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The host game's activity that the manifest's GAME_ACTIVITY names: it hands itself to the SDK as
 * a game does, and tells it of its pause and resume (the timed ads) and of its start and stop (the
 * splash on return from another app).
 */
public class GameActivity extends Activity {
    /** The app's started activities: when the game stops and none is left, the user went to another app. */
    private final Set<Activity> started = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) {
                started.add(activity);
            }

            public void onActivityStopped(Activity activity) {
                started.remove(activity);
            }

            public void onActivityCreated(Activity activity, Bundle state) { }

            public void onActivityResumed(Activity activity) { }

            public void onActivityPaused(Activity activity) { }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }

            public void onActivityDestroyed(Activity activity) { }
        });
        TextView view = new TextView(this);
        view.setText("Game");
        setContentView(view);
        InitUtils.needActivityInit(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        UnclockSplashManager.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdTimerManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdTimerManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        UnclockSplashManager.onStop(started.isEmpty());
    }
}
