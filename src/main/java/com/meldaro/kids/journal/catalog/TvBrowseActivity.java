/*
 * Drives the TV catalog screen: loadCatalog reads the catalog file into a scheme of categories,
 * packs and subscriptions, marks each journal purchased and installed from stored preferences,
 * fills the my_lib category and hands the scheme to the browse fragment. When the catalog is
 * missing or invalid it adds an error fragment instead. Billing, when available, then refreshes
 * purchase state through a callback. onCreate chooses between a first-launch fetch and a local
 * load. onStart and onResume act on preference keys that ask for a recheck, show_general_screen or
 * a damaged-journal dialog.
 */
package com.meldaro.kids.journal.catalog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.meldaro.kids.journal.catalog.main.MainCatalogFragment;
import com.meldaro.kids.journal.catalog.subscriptions.SubscriptionHelper;
import com.meldaro.kids.journal.config.DeviceUtils;
import com.meldaro.kids.journal.entity.Catalog;
import com.meldaro.kids.journal.entity.Category;
import com.meldaro.kids.journal.entity.Id;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.entity.Scheme;
import com.meldaro.kids.journal.parser.CatalogParser;
import com.meldaro.kids.journal.billing.store.PurchaseManager;
import com.meldaro.kids.journal.setup.AppSetup;
import com.meldaro.kids.journal.analytics.stats.StatsManager;
import com.meldaro.kids.journal.task.CatalogDownloadTask;
import com.meldaro.kids.journal.task.CatalogSyncTask;
import com.meldaro.kids.journal.download.DownloadManager;
import com.meldaro.kids.journal.tv.BaseTvActivity;
import com.meldaro.kids.journal.tv.TvBrowseFragment;
import com.meldaro.kids.journal.tv.TvErrorFragment;
import com.meldaro.kids.journal.utils.AppUtils;
import com.meldaro.kids.journal.utils.AsyncBitmapTask;
import com.meldaro.kids.journal.utils.BitmapRepository;
import com.meldaro.kids.journal.utils.DateHelper;
import com.meldaro.kids.journal.utils.DemoUtils;
import com.meldaro.kids.journal.utils.DialogUtils;
import com.meldaro.kids.journal.utils.Logger;
import com.meldaro.kids.journal.validation.CatalogValidator;
import com.meldaro.tales.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lib.analytics.tracking.sdk.AnalyticsTracker;
import com.library.common.app.settings.DeviceIdProvider;
import lib.common.android.app.util.billing.BillingHelper;
import lib.common.android.app.util.billing.Inventory;

public class TvBrowseActivity extends BaseTvActivity {

  static {
    // Enable vector drawable selectors.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  /**
   * Null until a catalog loads or a first launch sets an empty one; onStart, onResume's dialog
   * check and the options menu test it first.
   */
  Scheme scheme;
  SharedPreferences sp;

  /**
   * Product ids by kind, rebuilt on each loadCatalog: entries with isSubscription TRUE go to
   * subsIds, all others to inappIds.
   */
  final Set<String> inappIds = new HashSet<>();
  final Set<String> subsIds = new HashSet<>();

  /**
   * Receives every message sent by scheduleMessage and onResume.
   */
  final Handler handler = new TvBrowseHandler(this);

  /**
   * Only journals that are purchased or free (price "0") are changed; others keep their flags.
   * Packs and subscriptions count as installed at once. A plain journal is installed when a
   * non-zero version is stored under id_installed_version. It has an update when its catalog
   * version is higher: stored 1.0 with version 1.2 sets hasUpdate.
   */
  void updateInstalledState(JournalInfo journalInfo) {
    if (journalInfo.purchased || "0".equals(journalInfo.price)) {
      if (journalInfo.isPackOrSubscription) {
        journalInfo.installed = true;
      } else {
        float installedVersion = sp.getFloat(journalInfo.id + "_installed_version", 0f);

        journalInfo.installed = installedVersion != 0;

        if (journalInfo.installed) {
          journalInfo.hasUpdate = journalInfo.version > installedVersion;
        }
      }
    }
  }

  /**
   * Passes the stored catalog version, 0 when none, to the download task.
   */
  void startCatalogDownload(boolean showSuccess, boolean ignorePremisses) {
    float currentVersion = getStoredVersion();

    AppUtils.executeTask(new CatalogDownloadTask(this, showSuccess, ignorePremisses, currentVersion, new CacheClearRunnable(this)), new Void[0]);
  }

  /**
   * Takes the store price when the inventory has details for the id, except for one fixed id, and
   * sets priceUpdated to match. A paid journal that is not purchased is marked not installed. The
   * flag is written with commit under id_purchased, which loadCatalog and onStart read back. The
   * return value lets callers pass a pack's purchase on to its contents.
   */
  boolean updatePurchaseState(Inventory inventory, JournalInfo journalInfo) {
    if (inventory.hasDetails(journalInfo.id) && !"390001".equals(journalInfo.id)) {
      journalInfo.price = inventory.getSkuDetails(journalInfo.id).getPrice();
      journalInfo.priceUpdated = true;
    } else {
      journalInfo.priceUpdated = false;
    }

    journalInfo.purchased = inventory.isPurchased(journalInfo.id);

    if (!journalInfo.purchased && !"0".equals(journalInfo.price)) {
      journalInfo.installed = false;
    }

    sp.edit().putBoolean(journalInfo.id + "_purchased", journalInfo.purchased).commit();

    return journalInfo.purchased;
  }

  /**
   * Billing starts only when the base64code resource is non-empty; the callback gets the helper
   * and the showFailure flag.
   */
  private void checkPurchases(boolean showFailure) {
    String base64code = getString(R.string.base64code);

    if (DemoUtils.isNullOrEmpty(base64code)) {
      Logger.log("base64code is null for build: tales");

      return;
    }

    BillingHelper billingHelper = new BillingHelper(this, base64code);

    CatalogUpdateCallback cb = new CatalogUpdateCallback(this, billingHelper, showFailure);

    billingHelper.start(cb);
  }

  private void checkPurchasesIfAvailable(boolean showFailure) {
    if (AppUtils.isBillingAvailable()) {
      checkPurchases(showFailure);
    }
  }

  /**
   * The key has the device id appended, so the stored version is kept per device id.
   */
  private float getStoredVersion() {
    return sp.getFloat(getString(R.string.key_current_version) + DeviceIdProvider.get(this), 0f);
  }

  /**
   * Catalog and scheme are both parsed from the same catalog file. Journals, then packs, get their
   * purchase and install flags before the categories are filled, so the category filter sees the
   * final flags. On success it shows the browse fragment and returns true. Otherwise it resets the
   * stored version, adds an error fragment and returns false.
   */
  final boolean loadCatalog() {
    CatalogParser parser = new CatalogParser();

    Catalog catalog = parser.parseCatalog(BitmapRepository.readFile(BitmapRepository.getInstance(this).catalogPath, null));

    scheme = parser.parseScheme(BitmapRepository.readFile(BitmapRepository.getInstance(this).catalogPath, null));

    // Clearing first keeps ids from an earlier load out of the sets.
    subsIds.clear();
    inappIds.clear();

    if (catalog != null && CatalogValidator.isValid(catalog) && scheme != null) {
      if (AppUtils.isBillingAvailable()) {
        SubscriptionHelper.addSubscription(subsIds, scheme, catalog, this);
      }

      for (JournalInfo journalInfo : catalog.getInfos()) {
        if (journalInfo.isSubscription == Boolean.TRUE) {
          subsIds.add(journalInfo.id);
        } else {
          inappIds.add(journalInfo.id);
        }

        if (AppUtils.isBillingAvailable()) {
          journalInfo.purchased = sp.getBoolean(journalInfo.id + "_purchased", false);
          updateInstalledState(journalInfo);
        }
      }

      for (JournalInfo packInfo : scheme.subsAndPacks) {
        if (packInfo.isSubscription == Boolean.TRUE) {
          subsIds.add(packInfo.id);
        } else {
          inappIds.add(packInfo.id);
        }

        // Set before the pack joins the catalog, so the category filter below treats it as a pack.
        packInfo.isPackOrSubscription = true;

        if (AppUtils.isBillingAvailable()) {
          packInfo.purchased = sp.getBoolean(packInfo.id + "_purchased", false);
          updateInstalledState(packInfo);
        }

        catalog.addInfo(packInfo);

        for (Id id : packInfo.getIds()) {
          JournalInfo journal = catalog.getInfoById(id.value);

          if (journal == null) {
            continue;
          }

          // A pack's purchase is only ever added, never cleared: a journal bought alone stays
          // purchased inside an unbought pack.
          journal.purchased |= packInfo.purchased;

          if (packInfo.purchased && packInfo.isSubscription == Boolean.TRUE) {
            journal.subscribed = true;
          }

          updateInstalledState(journal);

          packInfo.journalsInfo.add(journal);
        }
      }

      Category category = new Category();
      category.id = "my_lib";
      category.title = getString(R.string.catalog_lib_my);

      scheme.setInstalledCategory(category);

      for (Category c : scheme.categories) {
        List<Id> journals = c.journals;

        if (journals == null) continue;

        for (Id id : journals) {
          JournalInfo ji = catalog.getInfoById(id.value);

          if (ji == null) continue;

          // A purchased pack is left out of its category unless the category shows purchased
          // packs; journals and unpurchased packs always go in.
          if (!ji.purchased || !ji.isPackOrSubscription || c.showPurchasedPacks) {
            c.addJournalInfo(ji);
          }
        }
      }

      checkPurchasesIfAvailable(true);

      updateInstalledCategory();

      Category mainCategory = scheme.getMainCategory();

      if (mainCategory != null) {
        mainCategory.isMain = true;
      }

      NavigationView navigationView = findViewById(R.id.navigation_view);

      if (navigationView != null) {
        Menu menu = navigationView.getMenu();

        MenuItem menuItem = menu.findItem(R.id.drawer_packs);

        boolean visible = !scheme.subsAndPacks.isEmpty();

        menuItem.setVisible(visible);
      }

      showBrowseFragment();

      return true;
    } else {
      // After this, the next download is passed 0 as the current version.
      resetCurrentVersion();

      TvErrorFragment error = new TvErrorFragment();
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(R.id.tv_container, error, TvErrorFragment.class.getName());
      transaction.commit();

      return false;
    }
  }

  /**
   * Reads and clears the first-launch flag, so setup, the last-update date and the stats start run
   * on only one launch; returns whether this was that launch.
   */
  private boolean checkFirstLaunch() {
    boolean result = sp.getBoolean(getString(R.string.key_first_launch), true);

    if (result) {
      sp.edit().putBoolean(getString(R.string.key_first_launch), false).commit();

      AppSetup.setupFirstLaunch(this);

      DateHelper.saveLastUpdate(this);

      StatsManager.start(this);
    }

    return result;
  }

  /**
   * Rebuilds my_lib from scratch. A journal is added once, even when it sits in several
   * categories, if it is a purchased plain journal or an installed free one. The list is then
   * sorted with InstalledFirstComparator.
   */
  private void updateInstalledCategory() {
    if (scheme == null) {
      return;
    }

    Category installedCategory = scheme.getInstalledCategory();
    installedCategory.journalsInfo.clear();

    for (int i = 0; i < scheme.categories.size(); i++) {
      for (JournalInfo journalInfo : scheme.categories.get(i).journalsInfo) {
        if (!installedCategory.journalsInfo.contains(journalInfo)) {
          // && binds tighter than ||, so this reads (purchased and not a pack) or (installed and
          // free).
          if (journalInfo.purchased && !journalInfo.isPackOrSubscription || journalInfo.installed && "0".equals(journalInfo.price)) {
            installedCategory.addJournalInfo(journalInfo);
          }
        }
      }
    }

    Collections.sort(installedCategory.journalsInfo, new InstalledFirstComparator(this));
  }

  private void resetCurrentVersion() {
    sp.edit().putFloat(getString(R.string.key_current_version) + DeviceIdProvider.get(this), 0).commit();
  }

  void showBrowseFragment() {
    // A recreated screen keeps its error fragment and a failed load adds another: all go.
    for (Fragment f : getSupportFragmentManager().getFragments()) {
      if (f instanceof TvErrorFragment) {
        getSupportFragmentManager().beginTransaction().remove(f).commit();
      }
    }

    final TvBrowseFragment browseFragment = (TvBrowseFragment)
        getSupportFragmentManager().findFragmentById(R.id.tv_browse_fragment);

    browseFragment.setScheme(scheme);
  }

  /**
   * Removing first keeps at most one pending message per code, and calling again restarts its
   * delay.
   */
  public void scheduleMessage(int what, int delay) {
    handler.removeMessages(what);
    handler.sendEmptyMessageDelayed(what, delay);
  }

  /**
   * Refuses while a download is in progress and does nothing without a network.
   */
  public void downloadCatalog(boolean ignorePremisses) {
    if (DownloadManager.getInstance().isInProgress()) {
      DialogUtils.showMessage(this, R.string.error_donwload_in_progress, null);

      return;
    }

    if (AppUtils.isNetworkAvailable(this)) {
      startCatalogDownload(false, ignorePremisses);
    }
  }

  /**
   * Recomputes my_lib before refreshing each MainCatalogFragment, so they show the new list.
   */
  public void refreshFragments() {
    updateInstalledCategory();

    List<Fragment> fragments = getSupportFragmentManager().getFragments();

    if (fragments != null) {
      for (Fragment fragment : fragments) {
        if (fragment != null) {
          if (fragment instanceof MainCatalogFragment) {
            ((MainCatalogFragment) fragment).refresh();
          }
        }
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme has to be set before the content view is inflated.
    sp = PreferenceManager.getDefaultSharedPreferences(this);

    setTheme(R.style.AppTheme_LeanbackBrowse);

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_tv);

    if (AppUtils.isAnalyticsEnabled()) {
      AnalyticsTracker.init(getApplicationContext(), PurchaseManager.getPublicKey());
    }

    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    // Setup and the launch-count and update-check messages run only on a fresh start, not when the
    // screen is recreated.
    if (savedInstanceState == null) {
      AppSetup.prepare(this);

      scheduleMessage(5, 0);
      scheduleMessage(6, 0);
    }

    // On first launch the scheme starts empty and the catalog is fetched: by the sync task where
    // the device needs sync, otherwise by a download with ignorePremisses true.
    if (checkFirstLaunch()) {
      scheme = new Scheme();

      if (DeviceUtils.needsSync()) {
        AppUtils.executeTask(new CatalogSyncTask(this, new ReloadRunnable(this)), new Void[0]);
      } else {
        startCatalogDownload(false, true);
      }
    } else if (scheme == null) {
      boolean loaded = loadCatalog();

      // A failed load has already added the error fragment, so nothing more is shown.
      if (!loaded) return;

      showBrowseFragment();
    }
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;

    switch (id) {
      case 3:
        // Before the dialog is built, the stored installed version of the damaged journal is
        // cleared wherever it appears in a non-empty category.
        String damagedJournalId = sp.getString(getString(R.string.key_damaged_journal), null);

        if (damagedJournalId != null) {
          for (Category category : scheme.getNonEmptyCategories()) {
            for (JournalInfo journal : category.journalsInfo) {

              if (damagedJournalId.equals(journal.id)) {
                BitmapRepository.clearInstalledVersion(journal, sp);
              }
            }
          }

          dialog = new AlertDialog.Builder(this).setMessage(getString(R.string.dialog_journal_damaged))
              .setPositiveButton(R.string.button_ok, new DamagedJournalOkListener(this))
              .setCancelable(false)
              .create();

          break;
        }
        // no damaged journal stored: show the catalog updating message
      case 6:
        dialog = new AlertDialog.Builder(this).setMessage(R.string.error_catalog_updating)
            .setPositiveButton(R.string.button_ok, null)
            .create();

        break;
      default:
        dialog = super.onCreateDialog(id);

        break;
    }

    return dialog;
  }


  @Override
  protected Dialog onCreateDialog(int id, Bundle bundle) {
    switch (id) {
      case 7:
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle(R.string.dialog_online_title);
        dialog.setMessage(getString(R.string.dialog_online_message));
        dialog.setCancelable(false);
        dialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.button_cancel), new JournalRemoveListener(this, bundle));

        return dialog;
      default:
        return super.onCreateDialog(id, bundle);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // The bitmap cache is emptied on every destroy, but stats stop only when the activity is
    // finishing rather than being recreated.
    AsyncBitmapTask.Cache.clear();

    if (isFinishing()) {
      StatsManager.stop();
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    boolean supReturn = super.onPrepareOptionsMenu(menu);

    // Menu item 2 is enabled only once a scheme exists.
    MenuItem item = menu.findItem(2);
    if (item != null) {
      item.setEnabled(scheme != null);
    }

    return supReturn;
  }

  @Override
  protected void onResume() {
    super.onResume();

    // The flag is used once: it is cleared, message 7 is sent and the damaged-journal check is
    // skipped for this resume.
    if (sp.getBoolean("show_general_screen", false)) {
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
      editor.putBoolean("show_general_screen", false).commit();

      handler.sendEmptyMessage(7);

      return;
    }

    String damagedJournalId = sp.getString(getString(R.string.key_damaged_journal), null);

    // Without a catalog the journal stays stored and its dialog waits for a later resume.
    if (damagedJournalId != null && scheme != null) {
      showDialog(3);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Records whether the back stack had entries when state was saved.
    outState.putBoolean("show_arrow", getSupportFragmentManager().getBackStackEntryCount() != 0);
  }

  @Override
  protected void onStart() {
    super.onStart();

    // With no scheme yet, the key is kept so a later start can apply it.
    if (sp.contains("requires_recheck")) {
      if (scheme == null) {
        return;
      }

      String id = sp.getString("requires_recheck", null);

      // The key is removed before the search, so an id that matches no journal is dropped.
      sp.edit().remove("requires_recheck").commit();

      // Only the first journal with the id is updated, and for a pack all of its contents are
      // marked purchased.
      Outer:
      for (Category category : scheme.categories) {
        for (JournalInfo journal : category.journalsInfo) {
          if (journal.id.equals(id)) {
            journal.purchased = sp.getBoolean(id + "_purchased", false);
            journal.installed = sp.getFloat(id + "_installed_version", 0) != 0;

            if (journal.isPackOrSubscription) {
              for (JournalInfo subJournal : journal.journalsInfo) {
                subJournal.purchased = true;
              }
            }

            break Outer;
          }
        }

      }


      updateInstalledCategory();
    }
  }
}
