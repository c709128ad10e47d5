/*
 * Drives the purchase paths of the catalog through a billing helper whose bought items, prices and
 * subscription support each test sets up first, then checks the scheme's flags, the stored
 * preferences and the download manager. Rows are inflated and bound in detailed mode and their buy
 * button is clicked. Query results go straight to the phone PurchaseCheckListener or the TV
 * CatalogUpdateCallback as a successful BillingResult. BillingHelper setup therefore has to come
 * before the click or callback it affects. The last test parses the stub catalog JSON several
 * times to see how the subscription id depends on region and build.
 */
package com.meldaro.kids.journal.catalog;

import android.view.LayoutInflater;

import com.library.common.app.settings.DeviceIdProvider;
import com.meldaro.kids.journal.ServerSupport;
import com.meldaro.kids.journal.catalog.item.CatalogItemPresenter;
import com.meldaro.kids.journal.catalog.item.CatalogItemViewHolder;
import com.meldaro.kids.journal.catalog.subscriptions.SubscriptionHelper;
import com.meldaro.kids.journal.download.DownloadManager;
import com.meldaro.kids.journal.entity.Catalog;
import com.meldaro.kids.journal.entity.Category;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.entity.Scheme;
import com.meldaro.kids.journal.parser.CatalogParser;
import com.meldaro.kids.journal.utils.BitmapRepository;
import com.meldaro.tales.R;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import lib.common.android.app.util.billing.BillingHelper;
import lib.common.android.app.util.billing.BillingResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PurchaseTest extends ServerSupport {

    /**
     * Searches subscriptions and packs first, then every category, and returns the first entry
     * with the id; an unknown id fails with the id as the message instead of returning null.
     */
    private static JournalInfo find(Scheme scheme, String id) {
        for (JournalInfo pack : scheme.subsAndPacks) if (pack.id.equals(id)) return pack;
        for (Category category : scheme.categories) {
            for (JournalInfo journal : category.journalsInfo) if (journal.id.equals(id)) return journal;
        }
        throw new AssertionError(id);
    }

    private static CatalogItemViewHolder clickBuy(StructuredCatalogActivity activity, String id) {
        // Each call inflates a new row without a parent, so nothing bound earlier carries over.
        CatalogItemViewHolder row = new CatalogItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.catalog_item, null));
        new CatalogItemPresenter(activity, find(activity.scheme, id), row, false).setDetailed(true).bind();
        row.buyButton.performClick();
        return row;
    }

    @Test
    public void refusedPurchaseLeavesTheRowUnbought() throws Exception {
        StructuredCatalogActivity activity = launch(StructuredCatalogActivity.class);
        // j002 was not marked bought, so billing does not confirm the purchase and the button
        // keeps showing the price.
        CatalogItemViewHolder row = clickBuy(activity, "j002");

        assertEquals("$1.99", row.buyButton.getText().toString());
        assertFalse(find(activity.scheme, "j002").purchased);
        // A refusal must leave no purchase preference and start no download.
        assertFalse(prefs().contains("j002_purchased"));
        assertFalse(DownloadManager.getInstance().isDownloading("j002"));
    }

    @Test
    public void boughtJournalIsMarkedPurchasedAndDownloaded() throws Exception {
        StructuredCatalogActivity activity = launch(StructuredCatalogActivity.class);
        // Marking the id before the click makes the billing helper report the purchase as
        // completed.
        BillingHelper.markBought("j002");
        clickBuy(activity, "j002");

        assertTrue(prefs().getBoolean("j002_purchased", false));
        // The download has already started when the click returns; waitFor then polls until it
        // ends, and only then is the installed version read.
        assertTrue(DownloadManager.getInstance().isDownloading("j002"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !DownloadManager.getInstance().isDownloading("j002");
            }
        });
        assertEquals(1.0f, prefs().getFloat("j002_installed_version", 0), 0);
    }

    @Test
    public void phoneQueryUpdatesPricesAndThePurchaseFlagsOfJournalsPacksAndMembers() throws Exception {
        StructuredCatalogActivity activity = launch(StructuredCatalogActivity.class);
        JournalInfo kept = find(activity.scheme, "j003");
        // The renamed entry is also given a billing price below, yet it must keep its own $0.99
        // while j002 takes its new price.
        kept.id = "390001";
        BillingHelper.setPrice("j002", "2,00 EUR");
        BillingHelper.setPrice("390001", "9,00 EUR");
        // Only the pack p001 is bought, but j002 and the renamed entry are expected to come out
        // purchased as well.
        BillingHelper.markBought("p001");

        new PurchaseCheckListener(activity, new BillingHelper(activity, "key"), false).onPurchaseChecked(new BillingResult(true, "OK"));

        JournalInfo j002 = find(activity.scheme, "j002");
        assertEquals("2,00 EUR", j002.price);
        assertTrue(j002.priceUpdated);
        assertEquals("$0.99", kept.price);
        assertTrue(find(activity.scheme, "p001").purchased && j002.purchased && kept.purchased);
        assertFalse(j002.subscribed);
        assertTrue(prefs().getBoolean("p001_purchased", false));
        // With a default of true, this passes only if the key is present and holds false: members
        // of the pack are purchased in memory, but only the pack's own flag is stored as true.
        assertFalse(prefs().getBoolean("j002_purchased", true));
    }

    @Test
    public void tvQueryMarksTheMembersOfABoughtSubscriptionSubscribed() throws Exception {
        TvBrowseActivity activity = launch(TvBrowseActivity.class);
        BillingHelper.markBought("talesubs0001_en");
        JournalInfo fox = find(activity.scheme, "j001");
        JournalInfo moon = find(activity.scheme, "j002");
        moon.installed = true;

        // The TV screen handles the same query result through CatalogUpdateCallback instead of
        // PurchaseCheckListener.
        new CatalogUpdateCallback(activity, new BillingHelper(activity, "key"), false).onPurchaseChecked(new BillingResult(true, "OK"));

        assertTrue(find(activity.scheme, "talesubs0001_en").purchased);
        assertTrue(fox.purchased && fox.subscribed && moon.purchased);
        // the pack processed after the subscription decides: Moon Songs is in the unbought pack
        assertFalse(moon.subscribed);
        assertTrue(prefs().getBoolean("talesubs0001_en_purchased", false));
        assertFalse(find(activity.scheme, "p001").purchased);
    }

    @Test
    public void subscriptionsAreDroppedWhenBillingDoesNotSupportThem() throws Exception {
        StructuredCatalogActivity activity = launch(StructuredCatalogActivity.class);
        assertTrue(activity.scheme.hasSubscription("talesubs0001_en"));
        // Support is switched off only after launch, so the subscription is dropped by the next
        // query result rather than at load time.
        BillingHelper.setSubscriptionsSupported(false);

        new PurchaseCheckListener(activity, new BillingHelper(activity, "key"), false).onPurchaseChecked(new BillingResult(true, "OK"));

        assertFalse(activity.scheme.hasSubscription("talesubs0001_en"));
        // j001 now heads catg0005, so the subscription was also taken out of the category that
        // listed it first; hasSubscription still matches the pack p001, which stays.
        assertEquals("j001", activity.scheme.findCategoryById("catg0005").journalsInfo.get(0).id);
        assertTrue(activity.scheme.hasSubscription("p001"));
    }

    @Test
    public void subscriptionIdFollowsTheRegionAndTheBuildAndIsAddedOnce() throws Exception {
        StructuredCatalogActivity activity = launch(StructuredCatalogActivity.class);
        String text = BitmapRepository.readFile("stubs/server/content/en/catalog/catalog.json", null);
        Catalog catalog = new CatalogParser().parseCatalog(text);
        // The ids set is shared across every stage, while a new scheme is parsed from the same
        // text before each call so every stage starts unmodified.
        Set<String> ids = new HashSet<>();

        Scheme scheme = new CatalogParser().parseScheme(text);
        SubscriptionHelper.addSubscription(ids, scheme, catalog, activity);
        // A repeated call on the same scheme and set adds nothing: the list stays at 2 entries,
        // and the subscription carries 4 ids.
        SubscriptionHelper.addSubscription(ids, scheme, catalog, activity);
        assertEquals("talesubs0001_en", scheme.subsAndPacks.get(0).id);
        assertEquals("talesubs0001_en", scheme.findCategoryById("catg0005").journals.get(0).value);
        assertEquals(2, scheme.subsAndPacks.size());
        assertEquals(4, scheme.subsAndPacks.get(0).getIds().size());

        // With the region set to ru, the id has no _en suffix.
        DeviceIdProvider.set("ru", activity);
        scheme = new CatalogParser().parseScheme(text);
        SubscriptionHelper.addSubscription(ids, scheme, catalog, activity);
        assertEquals("talesubs0001", scheme.subsAndPacks.get(0).id);

        // Build 1 puts subs0001 first in catg0000.
        prefs().edit().putInt("build", 1).commit();
        scheme = new CatalogParser().parseScheme(text);
        SubscriptionHelper.addSubscription(ids, scheme, catalog, activity);
        assertEquals("subs0001", scheme.findCategoryById("catg0000").journals.get(0).value);

        prefs().edit().putInt("build", 2).commit();
        scheme = new CatalogParser().parseScheme(text);
        SubscriptionHelper.addSubscription(ids, scheme, catalog, activity);
        // Build 2 adds no subscription, leaving a single entry, and the shared set ends with three
        // ids from the earlier stages.
        assertEquals(1, scheme.subsAndPacks.size());
        assertEquals(3, ids.size());
    }
}
