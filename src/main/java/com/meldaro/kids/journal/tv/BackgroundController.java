/*
 * Drives the Leanback backdrop behind the TV screens and routes card clicks to the next screen. A
 * host fragment calls attachFragment to bind the BackgroundManager to its window.
 * ItemSelectedListener then stores the focused JournalInfo and restarts a 300 ms Timer. When the
 * timer fires, its task posts a DelayedUpdateRunnable to handler, which calls updateBackground.
 * ItemClickListener opens the details, grid or settings screen, or refreshes the catalog.
 * releaseBackground drops pending work, the selection and the manager.
 */
package com.meldaro.kids.journal.tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.ActivityOptionsCompat;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrandedSupportFragment;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.library.common.app.settings.DeviceIdProvider;

import com.meldaro.kids.journal.catalog.TvBrowseActivity;
import com.meldaro.kids.journal.entity.Category;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.tv.model.HomeMenuItem;
import com.meldaro.kids.journal.utils.BitmapRepository;
import com.meldaro.kids.journal.utils.JournalAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BackgroundController {

    private Timer timer;
    /**
     * The no-argument Handler uses the looper of the thread that constructs the controller, so
     * delayed updates run on that thread.
     */
    private final Handler handler = new Handler();
    private Activity activity;
    private BackgroundManager backgroundManager;
    /**
     * Package-private so DelayedUpdateRunnable can read it. It is null after releaseBackground,
     * which turns a pending runnable into a no-op.
     */
    JournalInfo selectedJournal;

    /**
     * Must run before any update, because updateBackground and resumeBackground use the activity
     * and manager set here. The fragment must already have an activity.
     */
    public void attachFragment(BrandedSupportFragment fragment) {
        attachActivity(fragment.getActivity());
    }

    private void attachActivity(Activity activity) {
        this.activity = activity;
        this.backgroundManager = BackgroundManager.getInstance(activity);
        backgroundManager.attach(activity.getWindow());
    }

    public static final class ItemSelectedListener implements OnItemViewSelectedListener {

        private final BackgroundController controller;

        public ItemSelectedListener(BackgroundController controller) {
            this.controller = controller;
        }

        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if(item instanceof JournalInfo) {
                controller.selectedJournal = (JournalInfo)item;
                controller.scheduleUpdate();
            }
        }
    }

    public static final class ItemClickListener implements OnItemViewClickedListener {

        private Activity activity;

        public ItemClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if(item instanceof JournalInfo) {
                JournalInfo journalInfo = (JournalInfo) item;
                Intent intent = new Intent(activity, TvDetailsActivity.class);
                intent.putExtra("journal_info", journalInfo);

                // The card image becomes the "shared" element, the same name TvDetailsFragment
                // registers, so the image animates into the details row. The cast assumes journal
                // cards are ImageCardViews.
                Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                        ((ImageCardView) itemViewHolder.view).getMainImageView(),
                        "shared").toBundle();
                activity.startActivity(intent, bundle);
            } else if(item instanceof HomeMenuItem) {
                HomeMenuItem homeMenuItem = (HomeMenuItem)item;
                // UPDATE_CATALOG casts the activity to TvBrowseActivity, so only that host may
                // show this item. MY_LIB expects a Category in extra.
                HomeMenuItem.HomeItemType type = homeMenuItem.type;
                if(type == HomeMenuItem.HomeItemType.MY_LIB) {
                    Category category = (Category) homeMenuItem.extra;
                    launchGrid(activity, category.title, category.journalsInfo);
                } else if(type == HomeMenuItem.HomeItemType.UPDATE_CATALOG) {
                    ((TvBrowseActivity) activity).downloadCatalog(false);
                } else if(type == HomeMenuItem.HomeItemType.SETTINGS) {
                    Intent intent = new Intent(activity, TvSettingsActivity.class);
                    Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle();
                    activity.startActivity(intent, bundle);
                }
            }
        }

    }

    /**
     * The list is copied into an ArrayList so the extra is Serializable. journalInfoList must not
     * be null.
     */
    public static void launchGrid(Activity activity, String title, List<JournalInfo> journalInfoList) {

        Intent intent = new Intent(activity, TvGridActivity.class);
        intent.putExtra("journal_infos", new ArrayList<>(journalInfoList));
        intent.putExtra("title", title);
        Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle();
        activity.startActivity(intent, bundle);
    }

    class DelayedUpdateTask extends TimerTask {

        final BackgroundController controller = BackgroundController.this;

        private DelayedUpdateTask() {
        }

        // Timer threads can't touch views, so the update goes through the main thread handler.
        @Override
        public void run() {
            handler.post(new DelayedUpdateRunnable(this));
        }

    }

    /**
     * The backdrop is the journal's first preview: either a stored bitmap loaded with the device
     * id or, for programmatical journals, a drawable named like the preview without ".jpg". The
     * method also cancels the timer, so calling it directly drops any pending delayed update.
     */
    public void updateBackground(JournalInfo journalInfo) {
        String nameOfPreview1 = journalInfo.id + "_" + JournalAccess.getPreviewName(1);
        if (!journalInfo.isProgrammatical) {
            backgroundManager.setBitmap(BitmapRepository.loadBitmap(nameOfPreview1, DeviceIdProvider.get(activity)));
        } else {
            // The name must contain ".jpg", otherwise indexOf returns -1 and substring throws. A
            // name such as x_1.jpg looks up the resource x_1, and a resource that is not found
            // gives id 0, which makes getDrawable throw.
            String name = nameOfPreview1.substring(0, nameOfPreview1.indexOf(".jpg"));
            backgroundManager.setDrawable(activity.getResources().getDrawable(activity.getResources().getIdentifier(name, "drawable", activity.getPackageName())));
        }

        if(timer != null) {
            timer.cancel();
        }
    }

    /**
     * Calls BackgroundManager.release, which frees the current backdrop references. The hosts call
     * this from onStop.
     */
    public void resumeBackground() {
        backgroundManager.release();
    }

    // Restarts the delay on every selection change so only the last one updates the background.
    private void scheduleUpdate() {
        if(timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The delay is 300 ms. A new Timer is created each time because a cancelled Timer refuses
        // further schedules.
        timer.schedule(new DelayedUpdateTask(), 300);
    }

    /**
     * After this call, updateBackground and resumeBackground throw NullPointerException. The hosts
     * call it from onDestroy.
     */
    public void releaseBackground() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        // an update the timer already handed to the main thread is dropped too, even one posted
        // after this: it finds no selection
        handler.removeCallbacksAndMessages(null);
        selectedJournal = null;
        backgroundManager = null;
    }
}
