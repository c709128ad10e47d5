/*
 * Builds the browsable catalog off the main thread. It parses the flat journal list and the
 * category scheme from the cached catalog file and sorts every id into subscription or
 * non-subscription sets. It works out purchased and installed state, expands packs into their
 * member journals, and fills each category. Results go straight into the activity's scheme and id
 * sets. onPreExecute shows the progress bar, and onPostExecute hides it and passes the result to
 * showCatalog.
 */
package com.meldaro.kids.journal.catalog;

import android.os.AsyncTask;
import android.view.View;

import com.meldaro.kids.journal.entity.Catalog;
import com.meldaro.kids.journal.entity.Category;
import com.meldaro.kids.journal.entity.Id;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.parser.CatalogParser;
import com.meldaro.kids.journal.config.DeviceUtils;
import com.meldaro.kids.journal.utils.AppUtils;
import com.meldaro.kids.journal.utils.BitmapRepository;
import com.meldaro.kids.journal.catalog.subscriptions.SubscriptionHelper;
import com.meldaro.tales.R;

import java.util.List;

class CatalogLoadTask extends AsyncTask<Void, Void, Catalog> {

    final StructuredCatalogActivity activity;

    CatalogLoadTask(StructuredCatalogActivity activity) {
        this.activity = activity;
    }

    protected Catalog doInBackground(Void... unused) {
        final Catalog rawCatalog = new CatalogParser()
                .parseCatalog(BitmapRepository.readFile(BitmapRepository.getInstance(activity).catalogPath,
                        null));
        // If the catalog parses to null, the task stops here, before the scheme is replaced, and
        // onPostExecute receives null.
        if (rawCatalog == null) return null;

        // load the structured catalog
        activity.scheme = new CatalogParser()
                .parseScheme(BitmapRepository.readFile(BitmapRepository.getInstance(activity).catalogPath,
                        null));
        // Both sets are emptied before refilling so that ids from an earlier load do not linger.
        activity.nonSubscriptionIds.clear();
        activity.subscriptionIds.clear();

        if (DeviceUtils.isTalesSubscriptionEnabled() && AppUtils.isOnline()) {
            activity.updateSubscriptions();
        }

        // This runs before the pack loop, so an added subscription already sits in subsAndPacks
        // and is expanded like any other pack.
        if (AppUtils.isOnline()) {
            SubscriptionHelper.addSubscription(activity.subscriptionIds, activity.scheme, rawCatalog, activity);
        }
        // Only an isSubscription of Boolean.TRUE counts as a subscription; null or false puts the
        // id in the non-subscription set.
        for (JournalInfo ji : rawCatalog.getInfos()) {
            //noinspection ConstantConditions
            if (ji.isSubscription == Boolean.TRUE) {
                activity.subscriptionIds.add(ji.id);
            } else {
                activity.nonSubscriptionIds.add(ji.id);
            }

            // Purchased state is recomputed only when online. It is true when the "<id>_purchased"
            // preference is set or the id is in purchasedIds.
            if (AppUtils.isOnline()) {
                ji.purchased = activity.preferences.getBoolean(ji.id + "_purchased", false)
                        || activity.purchasedIds.contains(ji.id);
                activity.updateInstalledState(ji);
            }
        }

        // update packs / subscriptions
        for (final JournalInfo pack : activity.scheme.subsAndPacks) {
            //noinspection ConstantConditions
            if (pack.isSubscription == Boolean.TRUE) {
                activity.subscriptionIds.add(pack.id);
            } else {
                activity.nonSubscriptionIds.add(pack.id);
            }
            pack.isPackOrSubscription = true;

            if (AppUtils.isOnline()) {
                pack.purchased = activity.preferences.getBoolean(pack.id + "_purchased", false)
                        || activity.purchasedIds.contains(pack.id);
                activity.updateInstalledState(pack);
            }

            // Adding the pack to the raw catalog lets the category pass below find it by id.
            rawCatalog.addInfo(pack);

            for (final Id ci : pack.getIds()) {
                final JournalInfo info = rawCatalog.getInfoById(ci.value);
                // Member ids absent from the catalog are skipped.
                if (info == null) {
                    continue;
                }

                // Ownership only grows here: an already purchased journal stays purchased, and a
                // purchased pack marks its members purchased. Only a purchased subscription sets
                // subscribed.
                info.purchased = info.purchased || pack.purchased;
                if (pack.purchased && pack.isSubscription == Boolean.TRUE) {
                    info.subscribed = true;
                }
                activity.updateInstalledState(info);
                pack.journalsInfo.add(info);
            }
        }

        // The my_lib category is handed to the scheme through setInstalledCategory before the
        // category pass.
        final Category myLib = new Category();
        myLib.id = "my_lib";
        myLib.title = activity.getString(R.string.catalog_lib_my);
        activity.scheme.setInstalledCategory(myLib);

        for (Category category : activity.scheme.categories) {
            final List<Id> ids = category.journals;
            // Categories without an id list stay empty, and ids missing from the catalog are
            // skipped below.
            if (ids == null) continue;

            for (final Id ci : ids) {
                final JournalInfo info = rawCatalog.getInfoById(ci.value);
                if (info == null) {
                    continue;
                }

                // skip purchased packs and subscriptions unless the category shows them
                if (info.purchased && info.isPackOrSubscription && !category.showPurchasedPacks) {
                    continue;
                }

                category.addJournalInfo(info);
            }
        }
        // These refresh calls run on the background thread, after all categories are filled.
        activity.refreshCatalog(true);

        activity.refreshCategories();
        // getMainCategory may return null, in which case no category is marked main.
        Category category = activity.scheme.getMainCategory();
        if (category != null) category.isMain = true;
        return rawCatalog;
    }

    protected void onPreExecute() {
        activity.findViewById(R.id.main_progress_bar).setVisibility(View.VISIBLE);
    }

    protected void onPostExecute(Catalog catalog) {
        activity.findViewById(R.id.main_progress_bar).setVisibility(View.GONE);
        // catalog is null when doInBackground found no parsed catalog.
        activity.showCatalog(catalog);
    }
}
