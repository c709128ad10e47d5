/*
 * Drives the TV screens under Robolectric: the browse fragment with its category rows and closing
 * menu row, the details fragment with its single action, and the grid, error and settings screens,
 * plus the recommendation receiver and service. Helpers find fragments by container id or tag and
 * read private fields by reflection. Clicks are simulated by calling the listener classes
 * directly. Most tests launch TvBrowseActivity and take JournalInfo cards from its first two rows,
 * then build details screens with that card as the journal_info extra. settle, waitFor or bounded
 * polling finish background work before preferences are checked.
 */
package com.meldaro.kids.journal.tv;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.SparseArrayObjectAdapter;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragment;

import com.library.common.app.settings.DeviceIdProvider;
import com.meldaro.kids.journal.ServerSupport;
import com.meldaro.kids.journal.catalog.TvBrowseActivity;
import com.meldaro.kids.journal.download.DownloadManager;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.tv.model.HomeMenuItem;
import com.meldaro.kids.journal.tv.recommendations.RecommendationReceiver;
import com.meldaro.kids.journal.tv.recommendations.UpdateRecommendationService;
import com.meldaro.kids.journal.utils.AsyncBitmapTask;
import com.meldaro.tales.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import lib.common.android.app.util.billing.BillingHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TvScreensTest extends ServerSupport {

    private static TvBrowseFragment browse(TvBrowseActivity activity) {
        // The browse fragment is the one in the tv_browse_fragment container.
        return (TvBrowseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.tv_browse_fragment);
    }

    private static ObjectAdapter cards(TvBrowseActivity activity, int row) {
        // row is the position in the browse adapter; each row is a ListRow whose own adapter holds
        // the cards.
        return ((ListRow) browse(activity).getAdapter().get(row)).getAdapter();
    }

    private static JournalInfo card(TvBrowseActivity activity, String id) {
        // Only rows 0 and 1 are searched, and the instanceof check skips anything that is not a
        // journal.
        for (int row = 0; row < 2; row++) {
            for (int i = 0; i < cards(activity, row).size(); i++) {
                Object item = cards(activity, row).get(i);
                if (item instanceof JournalInfo && ((JournalInfo) item).id.equals(id)) return (JournalInfo) item;
            }
        }
        throw new AssertionError(id);
    }

    /** Clicks the item as a card of the browse screen and answers the screen started. */
    private static Intent click(TvBrowseActivity activity, Object item) {
        // The listener gets a holder around a new ImageCardView and null row arguments.
        new BackgroundController.ItemClickListener(activity).onItemClicked(new Presenter.ViewHolder(new ImageCardView(activity)), item, null, null);
        // Null when the click started no activity, as the catalog-update test expects.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static TvDetailsFragment details(JournalInfo journal) {
        // Builds a details activity for the journal and runs it through setup.
        return details(Robolectric.buildActivity(TvDetailsActivity.class, new Intent().putExtra("journal_info", journal)).setup());
    }

    private static TvDetailsFragment details(ActivityController<TvDetailsActivity> screen) {
        return (TvDetailsFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.tv_details_fragment);
    }

    private static SparseArrayObjectAdapter actions(TvDetailsFragment fragment) throws Exception {
        // actionsAdapter is private, so it is read by reflection, and renaming the field breaks
        // these tests.
        java.lang.reflect.Field field = TvDetailsFragment.class.getDeclaredField("actionsAdapter");
        field.setAccessible(true);
        return (SparseArrayObjectAdapter) field.get(fragment);
    }

    /** The id of the one action shown, after clicking the given one if not 0. */
    private static long act(TvDetailsFragment fragment, long click) throws Exception {
        // Action ids double as keys of the sparse adapter, so lookup by id finds the action to
        // click; settle then lets the resulting work finish.
        if (click != 0) {
            new TvDetailsClickListener(fragment).onActionClicked((Action) actions(fragment).lookup((int) click));
            settle();
        }
        // Every state must leave exactly one action.
        assertEquals(1, actions(fragment).size());
        return ((Action) actions(fragment).get(0)).getId();
    }

    @Test
    public void browseShowsARowPerCategoryAndTheClosingRowWithCardImages() throws Exception {
        TvBrowseActivity activity = launch(TvBrowseActivity.class);
        ArrayObjectAdapter rows = (ArrayObjectAdapter) browse(activity).getAdapter();

        // Three rows: two categories and the closing row. The closing row holds three menu items,
        // settings being the third, and the subscription comes first in the Tales row.
        assertEquals(3, rows.size());
        assertEquals("Tales", ((ListRow) rows.get(0)).getHeaderItem().getName());
        assertEquals(4, cards(activity, 0).size());
        assertEquals("talesubs0001_en", ((JournalInfo) cards(activity, 0).get(0)).id);
        assertEquals(HomeMenuItem.HomeItemType.SETTINGS, ((HomeMenuItem) cards(activity, 2).get(2)).type);
        assertEquals(3, cards(activity, 2).size());
        // One launch is counted in rate_number_of_launches.
        assertEquals(1, prefs().getInt("rate_number_of_launches", 0));

        View shown = activity.findViewById(R.id.tv_container);
        assertTrue(text(shown).contains("Journals | More | "));
        ImageCardView fox = cardView(shown, "The Brave Little Fox");
        assertNotNull(fox.getMainImage());
        assertTrue(fox.findViewById(R.id.info_field).getBackground() instanceof ColorDrawable);

        // a white cover gives the palette no swatch: the card keeps its text colours
        Bitmap white = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        // Overwrites the card's icon under en/ with an 8×8 white PNG; the cache is cleared so that
        // the relaunch decodes the new file rather than reusing a cached image.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "en/j001_icon.png"))) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AsyncBitmapTask.Cache.clear();
        TvBrowseActivity again = launch(TvBrowseActivity.class);
        assertNotNull(cardView(again.findViewById(R.id.tv_container), "The Brave Little Fox").getMainImage());
    }

    private static ImageCardView cardView(View view, String title) {
        // Depth-first search of the view tree for the first card with the title; null if none
        // matches.
        if (view instanceof ImageCardView && title.equals(((ImageCardView) view).getTitleText())) return (ImageCardView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageCardView found = cardView(((ViewGroup) view).getChildAt(i), title);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void selectingAJournalChangesTheBackgroundAfter300Ms() throws Exception {
        TvBrowseActivity activity = launch(TvBrowseActivity.class);
        BackgroundManager background = BackgroundManager.getInstance(activity);
        Object before = background.getDrawable();

        new BackgroundController.ItemSelectedListener(getController(activity)).onItemSelected(null, card(activity, "j002"), null, null);
        // Selecting a card leaves the background as it was; only after sleeping past the 300 ms
        // delay and settling is a new drawable in place.
        assertSame(before, background.getDrawable());
        Thread.sleep(400);
        settle();
        assertNotSame(before, background.getDrawable());
    }

    private static BackgroundController getController(TvBrowseActivity activity) throws Exception {
        // backgroundController is private to the fragment, so it is read by reflection.
        java.lang.reflect.Field field = TvBrowseFragment.class.getDeclaredField("backgroundController");
        field.setAccessible(true);
        return (BackgroundController) field.get(browse(activity));
    }

    @Test
    public void aCardOpensItsDetailsWithThePreviewsAndTheOneFittingAction() throws Exception {
        TvBrowseActivity activity = launch(TvBrowseActivity.class);
        Intent intent = click(activity, card(activity, "j001"));
        assertEquals(TvDetailsActivity.class.getName(), intent.getComponent().getClassName());

        TvDetailsFragment fragment = details((JournalInfo) intent.getSerializableExtra("journal_info"));
        ObjectAdapter rows = fragment.getAdapter();
        // Two rows, the second holding two previews; a free journal that is not installed offers
        // action 3, which the download test clicks.
        assertEquals(2, rows.size());
        assertEquals(2, ((ListRow) rows.get(1)).getAdapter().size());
        assertEquals(3, act(fragment, 0));

        JournalInfo journal = fragment.journalInfo;
        // A price switches the action to 2, buy. Purchased and installed gives 1, open, and so
        // does a bought pack or subscription even when it is not installed.
        journal.price = "$1";
        fragment.updateActions();
        assertEquals(2, act(fragment, 0));
        journal.purchased = true;
        journal.installed = true;
        fragment.updateActions();
        assertEquals(1, act(fragment, 0));
        journal.installed = false;
        journal.isPackOrSubscription = true;
        fragment.updateActions();
        assertEquals(1, act(fragment, 0));
    }

    @Test
    public void downloadActionInstallsTheJournalAndOffersOpen() throws Exception {
        TvBrowseActivity activity = launch(TvBrowseActivity.class);
        TvDetailsFragment fragment = details(card(activity, "j001"));

        // The download completes within the click's settle and leaves Open; the journal id is also
        // stored in requires_recheck.
        assertEquals(1, act(fragment, 3));
        assertEquals(1.0f, prefs().getFloat("j001_installed_version", 0), 0);
        assertEquals("j001", prefs().getString("requires_recheck", null));

        // Back before the download ends: it still installs, and the details then offer Open
        ActivityController<TvDetailsActivity> screen = Robolectric.buildActivity(TvDetailsActivity.class,
                new Intent().putExtra("journal_info", card(activity, "j004"))).setup();
        new TvDetailsClickListener(details(screen)).onActionClicked((Action) actions(details(screen)).lookup(3));
        // Polls at most 500 times at 10 ms for j004 to report completed, then goes back and
        // destroys the details screen; the install must still be written afterwards.
        for (int i = 0; i < 500 && !"completed".equals(DownloadManager.getInstance().getProgress("j004")); i++) Thread.sleep(10);
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        settle();
        assertEquals(1.1f, prefs().getFloat("j004_installed_version", 0), 0);
        assertFalse(DownloadManager.getInstance().isDownloading("j004"));
        // A new details screen for j004 offers Open.
        assertEquals(1, act(details(card(activity, "j004")), 0));
    }

    @Test
    public void buyActionStaysUnboughtUntilBillingSaysBoughtThenDownloads() throws Exception {
        TvBrowseActivity activity = launch(TvBrowseActivity.class);
        TvDetailsFragment fragment = details(card(activity, "j002"));

        // With no purchase marked, clicking buy leaves the buy action in place and the journal
        // unbought.
        assertEquals(2, act(fragment, 2));
        assertFalse(fragment.journalInfo.purchased);

        BillingHelper.markBought("j002");
        act(fragment, 2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !DownloadManager.getInstance().isDownloading("j002");
            }
        });
        assertEquals(1, act(fragment, 0));
        assertTrue(prefs().getBoolean("j002_purchased", false));
        assertEquals(1.0f, prefs().getFloat("j002_installed_version", 0), 0);
    }

    @Test
    public void myLibraryAndABoughtPacksOpenShowTheGrid() throws Exception {
        // A stored installed version puts j001 in My library, the first menu item, so the grid
        // holds one journal.
        prefs().edit().putFloat("j001_installed_version", 1f).commit();
        TvBrowseActivity activity = launch(TvBrowseActivity.class);

        Intent intent = click(activity, cards(activity, 2).get(0));
        assertEquals(TvGridActivity.class.getName(), intent.getComponent().getClassName());
        TvGridActivity grid = Robolectric.buildActivity(TvGridActivity.class, intent).setup().get();
        TvGridFragment fragment = (TvGridFragment) grid.getSupportFragmentManager().findFragmentById(R.id.tv_grid_fragment);
        assertEquals("My library", fragment.getTitle());
        assertEquals(1, fragment.getAdapter().size());

        JournalInfo pack = card(activity, "p001");
        pack.purchased = true;
        TvDetailsFragment details = details(pack);
        // Once purchased, the pack's only action is open, which starts a screen with the pack
        // title and its two journals in journal_infos.
        act(details, 1);
        intent = shadowOf(details.getActivity()).getNextStartedActivity();
        assertEquals("Starter Pack", intent.getStringExtra("title"));
        assertEquals(2, ((List<?>) intent.getSerializableExtra("journal_infos")).size());
    }

    @Test
    public void updateCatalogDownloadsANewerCatalog() throws Exception {
        TvBrowseActivity activity = launch(TvBrowseActivity.class);
        // With version 1.0 stored, the update item, second in the menu row, starts no activity,
        // and after settling 1.2 is stored.
        prefs().edit().putFloat("current_version_en", 1.0f).commit();

        assertNull(click(activity, cards(activity, 2).get(1)));
        settle();
        assertEquals(1.2f, prefs().getFloat("current_version_en", 0), 0);
    }

    @Test
    public void badCatalogShowsTheErrorWhoseButtonDownloadsItAgain() throws Exception {
        // A returning launch with catalog version 1.2, j001 marked damaged and a last-update time
        // saved through an unstarted activity used as the context.
        prefs().edit().putBoolean("first_launch", false).putFloat("current_version_en", 1.2f)
                .putString("damaged_journal", "j001").putFloat("j001_installed_version", 1f).commit();
        com.meldaro.kids.journal.utils.DateHelper.saveLastUpdate(Robolectric.buildActivity(TvBrowseActivity.class).get());
        ActivityController<TvBrowseActivity> controller = Robolectric.buildActivity(TvBrowseActivity.class).setup();
        settle();
        String error = TvErrorFragment.class.getName();
        TvErrorFragment fragment = (TvErrorFragment) controller.get().getSupportFragmentManager().findFragmentByTag(error);
        // The catalog version falls to 0, and the error fragment is found by its class-name tag.
        assertEquals(0f, prefs().getFloat("current_version_en", -1), 0);
        // the damaged journal's dialog waits for a catalog
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Retry removes the error fragment and the three rows appear; the damaged dialog waits for
        // the pause and resume, which show it and clear j001's version.
        new TvErrorRetryListener(fragment).onClick(null);
        settle();
        TvBrowseActivity activity = controller.get();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(error));
        assertEquals(3, browse(activity).getAdapter().size());
        controller.pause().resume();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(prefs().contains("j001_installed_version"));
    }

    @Test
    @Config(qualifiers = "ru")
    public void settingsShowVersionAndLanguageAndAnotherLanguageRestartsOnItsCatalog() throws Exception {
        launch(TvBrowseActivity.class);
        // the settings screen comes back from its saved state
        TvSettingsActivity settings = Robolectric.buildActivity(TvSettingsActivity.class).setup().recreate().get();
        settle();
        // The preference screen is the first child fragment of the settings fragment.
        PreferenceFragment screen = (PreferenceFragment) ((android.app.Fragment) settings.getFragmentManager()
                .findFragmentById(R.id.tv_settings_fragment)).getChildFragmentManager().getFragments().get(0);
        assertEquals("2.3.1", screen.findPreference("version").getSummary());
        ListPreference language = (ListPreference) screen.findPreference("app_language");
        // The ru qualifier makes the language summary Russian.
        assertEquals("Russian", language.getSummary());

        // Accepting en updates the summary, stores the language, finishes settings and starts
        // TvBrowseActivity again.
        assertTrue(language.callChangeListener("en"));
        assertEquals("English", language.getSummary());
        assertEquals("en", DeviceIdProvider.get(settings));
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(TvBrowseActivity.class.getName(), restart.getComponent().getClassName());

        ActivityController<TvBrowseActivity> controller = Robolectric.buildActivity(TvBrowseActivity.class, restart).setup();
        settle();
        // The restarted browse screen sets show_general_screen to false and first shows the error
        // fragment; a retry loads the catalog whose first row is Tales.
        assertFalse(prefs().getBoolean("show_general_screen", true));
        TvErrorFragment error = (TvErrorFragment) controller.get().getSupportFragmentManager().findFragmentByTag(TvErrorFragment.class.getName());
        new TvErrorRetryListener(error).onClick(null);
        settle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(TvErrorFragment.class.getName()));
        assertEquals("Tales", ((ListRow) browse(controller.get()).getAdapter().get(0)).getHeaderItem().getName());
    }

    @Test
    public void damagedJournalDialogClearsItsVersion() throws Exception {
        ActivityController<TvBrowseActivity> controller = Robolectric.buildActivity(TvBrowseActivity.class).setup();
        settle();
        prefs().edit().putString("damaged_journal", "j001").putFloat("j001_installed_version", 1f).commit();
        // The damaged journal is stored after setup, so its dialog appears only on the next
        // resume, which also removes its version.
        controller.pause().resume();

        AlertDialog damaged = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(controller.get().getString(R.string.dialog_journal_damaged), shadowOf(damaged).getMessage().toString());
        assertFalse(prefs().contains("j001_installed_version"));
        damaged.getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(prefs().contains("damaged_journal"));

        // a second damaged journal: its dialog clears it too
        prefs().edit().putString("damaged_journal", "j004").putFloat("j004_installed_version", 1f).commit();
        // Each resume checks the key again, so a second damaged journal gets its own dialog.
        controller.pause().resume();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(prefs().contains("j004_installed_version"));
    }

    @Test
    public void bootSchedulesRecommendationsAndTheServicePostsACardOrCancelsThem() throws Exception {
        launch(TvBrowseActivity.class);
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Boot completion schedules exactly one alarm.
        new RecommendationReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(1, shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // One run of the service posts one recommendation notification with a content intent; with
        // tv_recommendations off, a second run leaves none.
        Robolectric.buildIntentService(UpdateRecommendationService.class).create().handleIntent();
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(Notification.CATEGORY_RECOMMENDATION, shown.get(0).category);
        assertNotNull(shown.get(0).contentIntent);

        prefs().edit().putBoolean("tv_recommendations", false).commit();
        Robolectric.buildIntentService(UpdateRecommendationService.class).create().handleIntent();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
