package com.meldaro.kids.journal;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Keeps the application context and the screen size for the classes that have no context of their
 * own.
 */
public class JournalApplication extends Application {

    public static Device device;
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        device = new Device(metrics.widthPixels, metrics.heightPixels);
    }

    /** The screen size in pixels. */
    public static class Device {
        public final int width;
        public final int height;

        Device(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
