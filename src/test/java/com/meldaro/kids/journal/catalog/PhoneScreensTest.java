/*
 * Robolectric tests of the phone catalog screen, plus one TV dialog, run against the local catalog
 * server. They cover the main rows after the first launch, opening and closing a description, the
 * navigation drawer and its entries, a bought pack's library view, empty and broken catalogs,
 * launch counting for the rate dialog, refresh and build choice, back-stack handling, and
 * cancelling a TV download dialog. Small helpers read the toolbar title, find a row by its title
 * and fetch the description fragment by tag. Most assertions compare the " | "-joined text that
 * Start.collect gathers.
 */
package com.meldaro.kids.journal.catalog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;

import com.meldaro.kids.journal.ServerSupport;
import com.meldaro.kids.journal.catalog.description.DescriptionFragment;
import com.meldaro.kids.journal.catalog.empty.CatalogEmptyFragment;
import com.meldaro.kids.journal.catalog.main.MainCatalogFragment;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.utils.BitmapRepository;
import com.meldaro.kids.journal.utils.DateHelper;
import com.meldaro.tales.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhoneScreensTest extends ServerSupport {

    private static String title(StructuredCatalogActivity activity) {
        // The title changes with each screen, so most tests use it to tell which screen is
        // current.
        return activity.getSupportActionBar().getTitle().toString();
    }

    private static Toolbar toolbar(StructuredCatalogActivity activity) {
        return (Toolbar) activity.findViewById(R.id.toolbar);
    }

    /** The shown list row of that title. */
    private static View row(StructuredCatalogActivity activity, String title) {
        // Expects the content fragment's first child to be the list. Each row is matched on its
        // R.id.journal_title text. No match fails with the missing title as the message.
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.content).getView()).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.journal_title);
            if (name != null && name.getText().toString().equals(title)) return list.getChildAt(i);
        }
        throw new AssertionError(title);
    }

    private static DescriptionFragment description(StructuredCatalogActivity activity) {
        // This is null once the description is gone, which several tests assert after closing it.
        return (DescriptionFragment) activity.getSupportFragmentManager().findFragmentByTag("description_fragment");
    }

    @Test
    public void firstLaunchShowsTheCategoriesAsRows() throws Exception {
        StructuredCatalogActivity activity = launch(StructuredCatalogActivity.class);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MainCatalogFragment);
        assertEquals("Catalog", title(activity));
        // startsWith ignores rows further down the list. Section headers and price labels are
        // interleaved in the collected text.
        assertTrue(text(activity.findViewById(R.id.content)).startsWith(
                "Tales | All tales | 2 | The Brave Little Fox | Free | Moon Songs | $1.99 | Sea Stories | $0.99 | Journals | Little Star Magazine | Free | Starter Pack | $2.49"));
    }

    @Test
    public void aRowOpensItsDescriptionAndBackClosesIt() throws Exception {
        StructuredCatalogActivity activity = launch(StructuredCatalogActivity.class);
        row(activity, "Moon Songs").performClick();
        // settle lets the fragment transaction and any background loading finish before the title
        // is read.
        settle();

        assertEquals("Moon Songs", title(activity));
        String shown = text(description(activity).getView());
        // The collected text doubles as the failure message. Only the "Size: " label is checked,
        // not the value after it.
        assertTrue(shown, shown.contains("Try the demo first. | Size: "));
        assertTrue(shown.contains("$1.99 | Demo"));

        // the toolbar's toggle acts as back
        toolbar(activity).getChildAt(1).performClick();
        settle();
        assertNull(description(activity));
        assertEquals("Catalog", title(activity));
    }

    /** Lets the drawer's animation run its course: it moves when the screen is drawn. */
    private static void drawLater(StructuredCatalogActivity activity) {
        // Advancing the clock one second makes the animation's frames due. The final idle runs
        // whatever the draw posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void toggleOpensAndClosesTheDrawer() throws Exception {
        StructuredCatalogActivity activity = launch(StructuredCatalogActivity.class);
        // The toggle is the toolbar's second child; the back test in this class clicks the same
        // view.
        View toggle = toolbar(activity).getChildAt(1);

        // The same click alternates between opening and closing, with the animation run to
        // completion after each.
        toggle.performClick();
        drawLater(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        toggle.performClick();
        drawLater(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerShowsThePacksTheMainCatalogAndOurAppsWhenTheServerHasThem() throws Exception {
        StructuredCatalogActivity activity = launch(StructuredCatalogActivity.class);
        // The entry starts visible because the served content has the our-apps page.
        assertTrue(activity.navigationView.getMenu().findItem(R.id.drawer_our_apps).isVisible());

        row(activity, "Moon Songs").performClick();
        settle();
        // A drawer choice made while a description is open removes the description and shows the
        // Packs list.
        activity.navigationView.getMenu().performIdentifierAction(R.id.drawer_packs, 0);
        settle();
        assertNull(description(activity));
        assertEquals("Packs", title(activity));
        assertTrue(text(activity.findViewById(R.id.content)).startsWith("Packs | All tales | 2 | Starter Pack"));

        // Returning to the main catalog leaves an empty back stack.
        activity.navigateTo(R.id.drawer_main);
        settle();
        assertEquals("Catalog", title(activity));
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        activity.navigateTo(R.id.drawer_our_apps);
        // Choosing the entry starts a viewer at the server URL plus "ourapps/index.html";
        // Robolectric records the intent, and the test reads it back.
        assertEquals(server.getUrl() + "ourapps/index.html", shadowOf(activity).getNextStartedActivity().getData().toString());

        // Pointing server_url at a path with no content makes OurAppsCheckTask hide the entry.
        prefs().edit().putString("server_url", server.getUrl() + "nothing/").commit();
        new OurAppsCheckTask(activity).execute();
        settle();
        assertFalse(activity.navigationView.getMenu().findItem(R.id.drawer_our_apps).isVisible());
    }

    @Test
    public void aBoughtPacksOpenShowsMyLibraryAndBackTheCatalog() throws Exception {
        // Both keys are written before launch, so the pack shows as bought and j001 as installed.
        prefs().edit().putFloat("j001_installed_version", 1f).putBoolean("p001_purchased", true).commit();
        StructuredCatalogActivity activity = launch(StructuredCatalogActivity.class);
        row(activity, "Starter Pack").performClick();
        settle();
        TextView open = (TextView) description(activity).getView().findViewById(R.id.journal_buy_button);
        // A bought pack's buy button is labelled "Open"; clicking it leads to My library rather
        // than a purchase.
        assertEquals("Open", open.getText().toString());

        open.performClick();
        settle();
        assertNull(description(activity));
        assertEquals("My library", title(activity));
        // Exact text of the library: the installed journal reads "Installed", and the pack's other
        // journals read "Purchased".
        assertEquals("My library | The Brave Little Fox | Installed | Moon Songs | Purchased | Sea Stories | Purchased | ",
                text(activity.findViewById(R.id.content)));

        // Back from the library returns to the catalog and re-checks the drawer's main entry.
        activity.onBackPressed();
        settle();
        assertNull(description(activity));
        assertEquals("Catalog", title(activity));
        assertTrue(activity.navigationView.getMenu().findItem(R.id.drawer_main).isChecked());
    }

    @Test
    public void brokenOrEmptyCatalogShowsTheEmptyScreenWithTheRefreshDisabled() throws Exception {
        // Valid JSON with no journals, written before launch. The fresh update time, first_launch
        // false and version 1.2 keep the launch from downloading, so this file is what gets read.
        StructuredCatalogActivity probe = Robolectric.buildActivity(StructuredCatalogActivity.class).get();
        File catalog = new File(BitmapRepository.getInstance(probe).catalogPath);
        catalog.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(catalog)) {
            out.write("{\"journals\": [], \"categories\": []}");
        }
        DateHelper.saveLastUpdate(probe);
        prefs().edit().putBoolean("first_launch", false).putFloat("current_version_en", 1.2f).commit();

        StructuredCatalogActivity activity = launch(StructuredCatalogActivity.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof CatalogEmptyFragment);
        assertEquals(activity.getString(R.string.error_damaged_catalog) + " | ", text(activity.findViewById(R.id.content)));
        // The stored version is reset to 0 so the next check downloads a replacement.
        assertEquals(0f, prefs().getFloat("current_version_en", -1), 0);

        // With no catalog file at all, the empty screen also appears, and menu item 2, the refresh
        // action used later, is disabled.
        catalog.delete();
        activity = launch(StructuredCatalogActivity.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof CatalogEmptyFragment);
        assertFalse(toolbar(activity).getMenu().findItem(2).isEnabled());
    }

    @Test
    public void theFifthLaunchOffersTheRateDialogWhoseLaterStartsTheCountAgain() throws Exception {
        // Starting at 3, the next launch makes 4 with no dialog, and the one after makes 5 and
        // offers the rating. Choosing Later resets the count to 0.
        prefs().edit().putInt("rate_number_of_launches", 3).commit();
        launch(StructuredCatalogActivity.class);
        assertEquals(4, prefs().getInt("rate_number_of_launches", 0));
        assertNull(ShadowDialog.getLatestDialog());

        launch(StructuredCatalogActivity.class);
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate the app", shadowOf(rate).getTitle().toString());
        assertEquals(5, prefs().getInt("rate_number_of_launches", 0));

        // The shadow's custom view for this dialog is the Later button itself.
        Button later = (Button) shadowOf(rate).getView();
        later.performClick();
        assertFalse(rate.isShowing());
        assertEquals(0, prefs().getInt("rate_number_of_launches", -1));
    }

    @Test
    public void refreshFetchesANewerCatalogAndAChosenBuildIsSavedWithTheCatalogCleared() throws Exception {
        // the first frame, with its menu, is drawn before the download answers
        List<Runnable> held = new ArrayList<>();
        // Tasks are collected instead of run, so the menu is built while the download is still
        // pending. The executor is then restored and the held tasks are handed to the real pool.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        StructuredCatalogActivity activity = Robolectric.buildActivity(StructuredCatalogActivity.class).setup().get();
        // Idling one second lets the first frame and its options menu be created.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(toolbar(activity).getMenu().findItem(2).isEnabled());
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        settle();
        // Set after the first download so refresh sees the served 1.2 as newer and raises the
        // version again.
        prefs().edit().putFloat("current_version_en", 1.0f).commit();
        assertTrue(toolbar(activity).getMenu().findItem(2).isEnabled());

        activity.onOptionsItemSelected(toolbar(activity).getMenu().findItem(2));
        settle();
        assertEquals(1.2f, prefs().getFloat("current_version_en", 0), 0);

        // Item 3 opens the build chooser, and choosing entry 3 saves build 3, deletes the catalog,
        // drops the version key and finishes the activity.
        activity.onOptionsItemSelected(toolbar(activity).getMenu().findItem(3));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(3, prefs().getInt("build", 0));
        assertFalse(new File(BitmapRepository.getInstance(activity).catalogPath).exists());
        assertFalse(prefs().contains("current_version_en"));
        assertTrue(activity.isFinishing());

        // the next start is a first launch of the preinstalled build: it syncs the bundled catalog
        launch(StructuredCatalogActivity.class);
        // 1.0 is the bundled version, not the served 1.2.
        assertEquals(1.0f, prefs().getFloat("current_version_en", 0), 0);
    }

    @Test
    public void backStackChangesCloseOrPopAroundTheDescription() throws Exception {
        StructuredCatalogActivity activity = launch(StructuredCatalogActivity.class);
        // The second entry of subsAndPacks is used as the pack to describe.
        JournalInfo pack = activity.scheme.subsAndPacks.get(1);

        // about to close for another screen: the description goes and the toolbar is restored
        activity.showDescription(pack);
        settle();
        // While the description is marked as closing, the listener removes it and restores the
        // toolbar without popping the stack.
        description(activity).setClosing(true);
        new BackStackListener(activity).onBackStackChanged();
        assertNull(description(activity));
        assertEquals("Catalog", title(activity));

        // attached: the stack is popped back to the main screen
        activity.showMyLib(null);
        settle();
        activity.showDescription(pack);
        settle();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        new BackStackListener(activity).onBackStackChanged();
        settle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Catalog", title(activity));
    }

    @Test
    public void tvOnlineDialogsCancelRemovesTheJournal() throws Exception {
        TvBrowseActivity activity = launch(TvBrowseActivity.class);
        // getParentFile of j001/x is the j001 folder itself, so this creates the journal's folder
        // without writing a file, making its removal observable.
        new File(BitmapRepository.getJournalDir(activity, "j001"), "x").getParentFile().mkdirs();
        prefs().edit().putFloat("j001_installed_version", 1f).commit();
        Bundle bundle = new Bundle();
        bundle.putString("journal_id", "j001");

        // The dialog is created directly with journal_id. Its negative button must remove both
        // j001's installed version and its folder.
        ProgressDialog dialog = (ProgressDialog) activity.onCreateDialog(7, bundle);
        dialog.show();
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(prefs().contains("j001_installed_version"));
        assertFalse(BitmapRepository.getJournalDir(activity, "j001").exists());
    }
}
