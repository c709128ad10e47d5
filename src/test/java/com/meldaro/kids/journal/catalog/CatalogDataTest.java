/*
 * Tests of catalog data handling, mostly through the TV screen. They cover parsing and validating
 * the served English catalog, the reset after a broken catalog, the version-gated download, the
 * bundled catalog of a preinstalled build, the weekly update check, and the installed and update
 * flags. Each test inherits a fresh server and server_url from ServerSupport. startWith seeds the
 * stored catalog so the activity reads it from disk instead of downloading.
 */
package com.meldaro.kids.journal.catalog;

import com.meldaro.kids.journal.ServerSupport;
import com.meldaro.kids.journal.entity.Catalog;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.entity.Scheme;
import com.meldaro.kids.journal.parser.CatalogParser;
import com.meldaro.kids.journal.task.CatalogDownloadTask;
import com.meldaro.kids.journal.tv.TvErrorFragment;
import com.meldaro.kids.journal.utils.BitmapRepository;
import com.meldaro.kids.journal.utils.DateHelper;
import com.meldaro.kids.journal.validation.CatalogValidator;
import com.meldaro.tales.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CatalogDataTest extends ServerSupport {

    /**
     * Read straight from the served content, so this test parses exactly what the server would
     * send.
     */
    private static final String EN = "stubs/server/content/en/catalog/catalog.json";

    /** A TV screen started after its first launch, with no update due, over the given catalog text. */
    private TvBrowseActivity startWith(String catalog) throws Exception {
        // With first_launch false and a last-update time of now, the launch takes the
        // stored-catalog path.
        prefs().edit().putBoolean("first_launch", false).commit();
        // The activity is only built, not created, and serves as a Context that resolves the
        // storage directory.
        TvBrowseActivity probe = Robolectric.buildActivity(TvBrowseActivity.class).get();
        DateHelper.saveLastUpdate(probe);
        File file = new File(BitmapRepository.getInstance(probe.getApplication()).catalogPath);
        // On a fresh test filesystem the storage directory may not exist yet.
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(catalog);
        }
        return launch(TvBrowseActivity.class);
    }

    @Test
    public void catalogIsParsedValidatedAndBuiltWithItsInstalledCategory() throws Exception {
        String text = BitmapRepository.readFile(EN, null);
        Catalog catalog = new CatalogParser().parseCatalog(text);
        Scheme scheme = new CatalogParser().parseScheme(text);
        assertTrue(CatalogValidator.isValid(catalog));
        assertEquals(4, catalog.getInfos().size());
        assertEquals("j002demo", catalog.getInfoById("j002").demo);
        assertEquals(Boolean.TRUE, catalog.getInfoById("j003").adSupport);
        assertEquals("catg0005", scheme.getMainCategory().id);
        assertEquals(2, scheme.subsAndPacks.get(0).getIds().size());

        // The installed version is stored before launch so j001 alone lands in the installed
        // category, as the next two assertions check.
        prefs().edit().putFloat("j001_installed_version", 1f).commit();
        TvBrowseActivity activity = startWith(text);
        assertEquals("j001", activity.scheme.getInstalledCategory().journalsInfo.get(0).id);
        assertEquals(1, activity.scheme.getInstalledCategory().journalsInfo.size());
        // the tales build adds its subscription in front of the main category
        assertEquals("talesubs0001_en", activity.scheme.findCategoryById("catg0005").journalsInfo.get(0).id);
    }

    @Test
    public void brokenOrEmptyCatalogGivesNothingAndResetsTheStoredVersion() throws Exception {
        // Three failure shapes: null text and truncated JSON parse to null, while an empty journal
        // list parses but fails validation.
        assertNull(new CatalogParser().parseCatalog(null));
        assertNull(new CatalogParser().parseScheme("{\"journals\": ["));
        assertFalse(CatalogValidator.isValid(new CatalogParser().parseCatalog("{\"journals\": []}")));

        // The stored 1.2 is expected to drop to 0 once the screen finds the text unusable, so a
        // later check downloads again.
        prefs().edit().putFloat("current_version_en", 1.2f).commit();
        TvBrowseActivity activity = startWith("not a catalog");
        assertEquals(0f, prefs().getFloat("current_version_en", -1), 0);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(TvErrorFragment.class.getName()));
    }

    @Test
    public void newerCatalogIsDownloadedAndCurrentOneIsNot() throws Exception {
        TvBrowseActivity activity = Robolectric.buildActivity(TvBrowseActivity.class).get();
        File catalog = new File(BitmapRepository.getInstance(activity).catalogPath);
        // A one-element array lets the anonymous Runnable set a flag from inside its body.
        final boolean[] done = new boolean[1];
        Runnable onDone = new Runnable() {
            public void run() {
                done[0] = true;
            }
        };

        // The server's catalog is 1.2, the version stored after the second run. Passing 1.2 as
        // held gives nothing newer, so there is no file and no callback. Passing 1.0 gives 1.2 >
        // 1.0, so the file is written and onDone runs.
        new CatalogDownloadTask(activity, false, false, 1.2f, onDone).execute();
        settle();
        assertFalse(done[0]);
        assertFalse(catalog.exists());

        new CatalogDownloadTask(activity, false, false, 1.0f, onDone).execute();
        settle();
        assertTrue(done[0]);
        assertTrue(catalog.exists());
        assertEquals(1.2f, prefs().getFloat("current_version_en", 0), 0);
    }

    @Test
    public void preinstalledBuildSyncsTheBundledCatalog() throws Exception {
        // Build 3 is the preinstalled build. The launch stores the bundled catalog at version 1.0
        // rather than the served 1.2.
        prefs().edit().putInt("build", 3).commit();
        TvBrowseActivity activity = launch(TvBrowseActivity.class);
        assertTrue(new File(BitmapRepository.getInstance(activity).catalogPath).exists());
        assertEquals(1.0f, prefs().getFloat("current_version_en", 0), 0);
        assertEquals(2, activity.scheme.getNonEmptyCategories().size());
    }

    @Test
    public void weeklyCheckRunsOnlyAfterMoreThanAWeek() throws Exception {
        // Launched first so the handler exists. The version is then set to 1.0 so a check that
        // downloads would raise it to 1.2.
        TvBrowseActivity activity = launch(TvBrowseActivity.class);
        prefs().edit().putFloat("current_version_en", 1.0f).commit();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Milliseconds per day as a long, so products with it stay long arithmetic.
        long day = 24 * 3600 * 1000L;

        // Six days ago is within a week, so the same message leaves the version at 1.0.
        prefs().edit().putString(activity.getString(R.string.key_last_update), format.format(new Date(System.currentTimeMillis() - 6 * day))).commit();
        activity.handler.sendEmptyMessage(6);
        settle();
        assertEquals(1.0f, prefs().getFloat("current_version_en", 0), 0);

        // Eight days ago is past a week, so the check downloads 1.2 and rewrites the last-update
        // time to now, as the final assertion confirms.
        prefs().edit().putString(activity.getString(R.string.key_last_update), format.format(new Date(System.currentTimeMillis() - 8 * day))).commit();
        activity.handler.sendEmptyMessage(6);
        settle();
        assertEquals(1.2f, prefs().getFloat("current_version_en", 0), 0);
        assertTrue(System.currentTimeMillis() - DateHelper.parseDate(activity, prefs().getString("last_update", "")).getTime() < day);
    }

    @Test
    public void installedStateComparesTheInstalledVersion() throws Exception {
        TvBrowseActivity activity = launch(TvBrowseActivity.class);
        // A free journal at catalog version 1.1, with no installed key yet, so the first call
        // reports it not installed.
        JournalInfo journal = new JournalInfo();
        journal.id = "j9";
        journal.price = "0";
        journal.version = 1.1f;

        activity.updateInstalledState(journal);
        assertFalse(journal.installed);

        // Installed 1.0 is below catalog 1.1, which gives installed plus hasUpdate. Storing 1.1
        // next makes the versions equal and clears hasUpdate.
        prefs().edit().putFloat("j9_installed_version", 1.0f).commit();
        activity.updateInstalledState(journal);
        assertTrue(journal.installed && journal.hasUpdate);

        prefs().edit().putFloat("j9_installed_version", 1.1f).commit();
        activity.updateInstalledState(journal);
        assertFalse(journal.hasUpdate);

        // a paid journal not bought keeps its flags
        journal.price = "$1";
        // The flag is cleared by hand first. Since j9_installed_version is still 1.1, a false
        // result shows the paid branch left it untouched.
        journal.installed = false;
        activity.updateInstalledState(journal);
        assertFalse(journal.installed);
    }
}
