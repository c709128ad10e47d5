/*
 * Each task adds itself to a shared set when it is built and leaves it when it finishes or is
 * cancelled, so Running.cancelAll can stop every pending load. The background step first checks a
 * process-wide cache keyed by language and id. Only on a miss does it load "<id>_icon.png" for
 * that language, and it caches only a non-null result. The bitmap is set on the main thread, and a
 * null result leaves the view as it was.
 */
package com.meldaro.kids.journal.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Loads a journal's icon into an ImageView off the main thread. Params: the journal id and the
 * catalog language.
 */
public class AsyncBitmapTask extends AsyncTask<String, Void, Bitmap> {

    /** The loads still running. */
    public static final Running instance = new Running();

    private final ImageView imageView;

    public AsyncBitmapTask(ImageView imageView) {
        this.imageView = imageView;
        instance.tasks.add(this);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Example: id "a1" and language "en" give the key "en/a1", so the same id in another
        // language is cached separately.
        String key = params[1] + "/" + params[0];
        Bitmap bitmap = Cache.bitmaps.get(key);
        if (bitmap == null) {
            bitmap = BitmapRepository.loadBitmap(params[0] + "_icon.png", params[1]);
            if (bitmap != null) Cache.bitmaps.put(key, bitmap);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        instance.tasks.remove(this);
        if (bitmap != null) imageView.setImageBitmap(bitmap);
    }

    @Override
    protected void onCancelled() {
        instance.tasks.remove(this);
    }

    /** The icons loaded so far, by language and id. */
    public static class Cache {
        /**
         * Synchronized because background loads put entries here while the main thread may clear
         * the map.
         */
        static final Map<String, Bitmap> bitmaps = Collections.synchronizedMap(new HashMap<String, Bitmap>());

        public static void clear() {
            bitmaps.clear();
        }
    }

    public static class Running {
        final Set<AsyncBitmapTask> tasks = Collections.synchronizedSet(new HashSet<AsyncBitmapTask>());

        public void cancelAll() {
            // Iterates over a copy so the set may change during cancelling. clear then drops every
            // entry at once, and the later onCancelled removals find nothing.
            for (AsyncBitmapTask task : new ArrayList<>(tasks)) task.cancel(true);
            tasks.clear();
        }
    }
}
