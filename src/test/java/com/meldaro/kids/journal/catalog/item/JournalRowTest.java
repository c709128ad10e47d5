/*
 * Exercises one catalog row on the phone catalog screen. Each test binds a detailed row to a
 * journal from the launched activity's scheme and clicks its buy or demo button, then follows the
 * result through the download manager, preferences, dialogs and started intents. Downloads finish
 * off the test thread, so tests call downloaded before they read the installed version. launched
 * takes the next started activity from the shadow, so null means the click started nothing. The
 * last tests call the progress handler's error path and the size formatter directly.
 */
package com.meldaro.kids.journal.catalog.item;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TextView;

import com.meldaro.kids.journal.ServerSupport;
import com.meldaro.kids.journal.catalog.StructuredCatalogActivity;
import com.meldaro.kids.journal.download.DownloadManager;
import com.meldaro.kids.journal.entity.Category;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.sound.podcasts.PodcastPlayerActivity;
import com.meldaro.kids.journal.utils.BitmapRepository;
import com.meldaro.tales.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.Callable;

import lib.ads.Ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JournalRowTest extends ServerSupport {

    /**
     * Set before each test by startPhone; the helpers read its scheme.
     */
    private StructuredCatalogActivity activity;

    @Before
    public void startPhone() throws Exception {
        activity = launch(StructuredCatalogActivity.class);
    }

    private JournalInfo journal(String id) {
        // Looks only in categories, not in subscriptions or packs, and fails with the id when it
        // is absent.
        for (Category category : activity.scheme.categories) {
            for (JournalInfo journal : category.journalsInfo) if (journal.id.equals(id)) return journal;
        }
        throw new AssertionError(id);
    }

    /** A detailed row with its size, as the description shows it. */
    private CatalogItemViewHolder row(String id) {
        // Each call inflates and binds a new holder, so a test that changes journal state or
        // connectivity builds the row again to see the change.
        CatalogItemViewHolder holder = new CatalogItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.catalog_item, null));
        new CatalogItemPresenter(activity, journal(id), holder, true).setDetailed(true).bind();
        return holder;
    }

    private void downloaded(final String id) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Returns true once the manager no longer reports the id, which happens both when
                // the download finishes and when it fails.
                return !DownloadManager.getInstance().isDownloading(id);
            }
        });
    }

    private Intent launched() {
        // Each call consumes one queued intent, so calling it twice returns different results.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void freeJournalDownloadsWithItsProgressAndOpens() throws Exception {
        CatalogItemViewHolder row = row("j001");
        assertEquals("Download", row.buyButton.getText().toString());

        row.buyButton.performClick();
        // While downloading, the button is disabled and its label ends in a percentage.
        assertFalse(row.buyButton.isEnabled());
        assertTrue(row.buyButton.getText().toString().endsWith("%"));
        downloaded("j001");

        assertEquals("Open", row.buyButton.getText().toString());
        assertTrue(row.buyButton.isEnabled());
        assertEquals(1.0f, prefs().getFloat("j001_installed_version", 0), 0);
        // Once installed, a click opens index.html in the journal's folder through an ACTION_VIEW
        // intent.
        row.buyButton.performClick();
        Intent open = launched();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString().endsWith("j001/index.html"));
    }

    @Test
    public void sizeLabelShowsThePackageSizeOrNotAvailableOffline() throws Exception {
        CatalogItemViewHolder row = row("j001");
        // settle lets the size lookup finish before the label is read; the pattern accepts bytes
        // or kilobytes with either decimal separator.
        settle();
        assertTrue(row.size.getText().toString().matches("Size: [0-9.,]+ (B|kB)"));

        // With no active network, a newly bound row reports the size as not available.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row = row("j001");
        assertEquals("Size: not available", row.size.getText().toString());
    }

    @Test
    public void demoDownloadsThenLaunches() throws Exception {
        CatalogItemViewHolder row = row("j002");
        assertEquals("Demo", row.demoButton.getText().toString());

        // The first click only downloads the demo under its own id, j002demo; it starts no
        // activity and the label stays Demo.
        row.demoButton.performClick();
        downloaded("j002demo");
        assertTrue(prefs().getBoolean("j002demo_installed", false));
        assertEquals("Demo", row.demoButton.getText().toString());
        assertNull(launched());

        // With the demo installed, the second click launches its index page.
        row.demoButton.performClick();
        assertTrue(launched().getData().toString().endsWith("j002demo/index.html"));
    }

    @Test
    public void adSupportedJournalIsReadOnlineWithAdsAndCancelRemovesIt() throws Exception {
        // Ads.shown is compared with its value at the start, so ads counted by earlier tests do
        // not matter.
        int ads = Ads.shown;
        CatalogItemViewHolder row = row("j003");
        assertEquals("Online", row.demoButton.getText().toString());

        // Reading online shows a progress dialog while the journal downloads; when the download
        // ends the dialog closes, one ad is counted and the journal opens.
        row.demoButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        downloaded("j003");

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1.0f, prefs().getFloat("j003_installed_version", 0), 0);
        assertEquals(ads + 1, Ads.shown);
        assertTrue(launched().getData().toString().endsWith("j003/index.html"));

        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("journal_id", "j003");
        // The dialog with id 7 is shown directly with the journal id in its bundle; its negative
        // button removes the installed version and the journal's folder.
        activity.showDialog(7, bundle);
        ((android.app.ProgressDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(prefs().contains("j003_installed_version"));
        assertFalse(BitmapRepository.getJournalDir(activity, "j003").exists());
    }

    @Test
    public void updateDeletesTheJournalAndDownloadsItAgain() throws Exception {
        prefs().edit().putFloat("j004_installed_version", 1.0f).commit();
        journal("j004").installed = true;
        journal("j004").hasUpdate = true;
        CatalogItemViewHolder row = row("j004");
        // An installed journal with hasUpdate set shows Update instead of Open.
        assertEquals("Update", row.buyButton.getText().toString());

        row.buyButton.performClick();
        // Choosing the item at index 1 removes the installed version at once, before the new
        // download installs version 1.1 with its index.html.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertFalse(prefs().contains("j004_installed_version"));
        downloaded("j004");
        assertEquals(1.1f, prefs().getFloat("j004_installed_version", 0), 0);
        assertTrue(new File(BitmapRepository.getJournalDir(activity, "j004"), "index.html").exists());
    }

    @Test
    public void openingAMissingJournalShowsTheDamagedDialogAndClearsItsVersion() throws Exception {
        prefs().edit().putFloat("j001_installed_version", 1.0f).commit();
        journal("j001").installed = true;
        // A version is stored and the journal is marked installed, but nothing was downloaded in
        // this test, so Open finds no files and shows the damaged dialog instead of starting
        // anything.
        row("j001").buyButton.performClick();

        assertNull(launched());
        AlertDialog damaged = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_journal_damaged), shadowOf(damaged).getMessage().toString());
        assertFalse(prefs().contains("j001_installed_version"));
        assertFalse(journal("j001").installed);

        // Confirming the dialog also clears the damaged_journal key.
        damaged.getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(prefs().contains("damaged_journal"));
    }

    @Test
    public void podcastBuildOpensTheJournalInThePlayerWhichPlaysIt() throws Exception {
        CatalogItemViewHolder row = row("j001");
        row.buyButton.performClick();
        downloaded("j001");
        // Build 2 changes what Open starts: the podcast player instead of a view intent.
        prefs().edit().putInt("build", 2).commit();

        row.buyButton.performClick();
        Intent play = launched();
        assertEquals(PodcastPlayerActivity.class.getName(), play.getComponent().getClassName());

        Uri audio = Uri.fromFile(new File(BitmapRepository.getJournalDir(activity, "j001"), "audio.wav"));
        // The shadow player needs media info registered for the journal's audio.wav, here 100000
        // ms long with no preparation delay, before the player activity can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, audio), new ShadowMediaPlayer.MediaInfo(100000, 0));
        PodcastPlayerActivity player = Robolectric.buildActivity(PodcastPlayerActivity.class, play).setup().get();
        Button button = (Button) player.findViewById(R.id.podcast_play);
        assertFalse(player.isFinishing());
        // The player starts playing during setup, so the button reads Pause; one click pauses it
        // and the label becomes Play.
        assertEquals("Pause", button.getText().toString());
        button.performClick();
        assertEquals("Play", button.getText().toString());
    }

    @Test
    public void failedDownloadReenablesTheButtonAndShowsOneError() throws Exception {
        TextView first = new TextView(activity);
        TextView second = new TextView(activity);
        DownloadManager manager = DownloadManager.getInstance();
        int dialogs = ShadowDialog.getShownDialogs().size();
        assertTrue(manager.startDownload(activity, "missing"));
        // A second start for an id that is already downloading is refused with false; the failure
        // of this download drives the rest of the test.
        assertFalse(manager.startDownload(activity, "missing"));
        // Two handlers listen to the same failing download, yet only one more dialog is shown,
        // which the count of shown dialogs checks.
        manager.addListener(new DownloadProgressHandler(first, new NoAction()), "missing");
        manager.addListener(new DownloadProgressHandler(second, new NoAction()), "missing");
        downloaded("missing");

        assertTrue(first.isEnabled());
        assertEquals("Download", first.getText().toString());
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error_donwload_iterrupted), shadowOf(error).getMessage().toString());

        // an interrupted download shows nothing; no free space has its own message
        new DownloadProgressHandler(first, new NoAction()).onError("interrupted");
        assertSame(error, ShadowAlertDialog.getLatestAlertDialog());
        // The no_free_space error replaces the latest dialog with its own message.
        new DownloadProgressHandler(first, new NoAction()).onError("no_free_space");
        assertEquals(activity.getString(R.string.error_no_free_space), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void sizesAreFormattedInTheirUnits() {
        // 500 stays in bytes. 1536 is 1.5 × 1024, so kilobytes are counted in units of 1024.
        // 2000000 / 1048576 ≈ 1.907 is shown as 1.9 MB. The expected text goes through
        // String.format so that the decimal separator follows the default locale.
        assertEquals("500 B", CatalogItemPresenter.formatSize(500));
        assertEquals(String.format("%.1f kB", 1.5), CatalogItemPresenter.formatSize(1536));
        assertEquals(String.format("%.1f MB", 1.9), CatalogItemPresenter.formatSize(2000000));
    }

    /**
     * Runnable with an empty body, given to the progress handlers where they take an action.
     */
    static class NoAction implements Runnable {
        public void run() {
        }
    }
}
