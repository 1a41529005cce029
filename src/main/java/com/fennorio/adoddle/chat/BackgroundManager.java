package com.fennorio.adoddle.chat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the app as a whole comes to the foreground (the first activity starts)
 * and goes to the background (the last activity stops). The socket connection follows these.
 */
public class BackgroundManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Going from one activity to the next stops the old one shortly after the new one starts; the
     * background is reported only when no activity has started again within this delay.
     */
    private static final long BACKGROUND_DELAY = 500;

    public interface ActivityStateListener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static BackgroundManager instance;
    private final List<ActivityStateListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int startedActivities = 0;
    private boolean inBackground = true;
    private Runnable backgroundTransition;

    public static BackgroundManager get(Application application) {
        if (instance == null) {
            instance = new BackgroundManager(application);
        }
        return instance;
    }

    private BackgroundManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void registerListener(ActivityStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (backgroundTransition != null) {
            handler.removeCallbacks(backgroundTransition);
            backgroundTransition = null;
        }
        if (inBackground) {
            inBackground = false;
            for (ActivityStateListener listener : new ArrayList<>(listeners)) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
        if (startedActivities == 0 && !inBackground && backgroundTransition == null) {
            backgroundTransition = new Runnable() {
                @Override
                public void run() {
                    backgroundTransition = null;
                    inBackground = true;
                    for (ActivityStateListener listener : new ArrayList<>(listeners)) {
                        listener.onBecameBackground();
                    }
                }
            };
            handler.postDelayed(backgroundTransition, BACKGROUND_DELAY);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
