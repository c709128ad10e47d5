/*
 * Inserts a synthetic subscription entry into the scheme when tales or journals subscriptions are
 * enabled, checking tales first. Its id depends on whether DeviceIdProvider.get returns "ru". When
 * either branch applies, the id is added to the caller's set, and the entry is built only if the
 * scheme lacks it. The entry covers every journal in the raw catalog at call time and goes first
 * in both the target category and subsAndPacks.
 */
package com.meldaro.kids.journal.catalog.subscriptions;

import android.content.Context;

import com.meldaro.kids.journal.config.DeviceUtils;
import com.meldaro.kids.journal.entity.Catalog;
import com.meldaro.kids.journal.entity.Category;
import com.meldaro.kids.journal.entity.Id;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.entity.Scheme;
import com.meldaro.tales.R;

import java.util.List;
import java.util.Set;

import com.library.common.app.settings.DeviceIdProvider;

public class SubscriptionHelper {

    // add a subscription to the catalog if subscriptions are enabled and it is not added yet
    public static void addSubscription(final Set<String> subscriptionIds, Scheme scheme, Catalog rawCatalog,
                                       Context context) {
        JournalInfo subsInfo;
        List<Id> ids;
        Id cid;

        if (DeviceUtils.isTalesSubscriptionEnabled()) {
            String subsId;
            if ("ru".equals(DeviceIdProvider.get(context))) {
                subsId = "talesubs0001";
            } else {
                subsId = "talesubs0001_en";
            }
            // The id joins the set even when the scheme already has the subscription, so the set
            // still holds it after the early return.
            subscriptionIds.add(subsId);
            if (scheme.hasSubscription(subsId)) return;

            subsInfo = new JournalInfo();
            subsInfo.id = subsId;
            subsInfo.title = context.getString(R.string.subscription_tales_title);
            subsInfo.isPackOrSubscription = true;
            subsInfo.isSubscription = Boolean.TRUE;
            subsInfo.shortDescription = context.getString(R.string.subscription_tales_short_description);
            subsInfo.longDescription = context.getString(R.string.subscription_tales_long_description);
            subsInfo.price = "2";
            subsInfo.version = 0.3f;
            subsInfo.numberOfPreviews = 4;
            // Title and descriptions come from string resources; price, version and preview count
            // are fixed values.
            subsInfo.isProgrammatical = true;
            List<JournalInfo> infos = rawCatalog.getInfos();
            // Every journal in the raw catalog becomes a member, so when CatalogLoadTask calls
            // this before adding packs, the subscription covers all plain journals.
            for (JournalInfo info : infos) {
                subsInfo.ids.add(new Id(info.id));
            }

            Category category = scheme.findCategoryById("catg0005");
            // If the target category is missing, nothing is inserted, although the id was already
            // added to the set.
            if (category == null) return;
            ids = category.journals;
            cid = new Id(subsInfo.id);
        } else if (DeviceUtils.isJournalsSubscriptionEnabled()) {
            String subsId;
            if ("ru".equals(DeviceIdProvider.get(context))) {
                subsId = "subs0001";
            } else {
                subsId = "subs0001_en";
            }
            subscriptionIds.add(subsId);
            if (scheme.hasSubscription(subsId)) return;

            subsInfo = new JournalInfo();
            subsInfo.id = subsId;
            subsInfo.title = context.getString(R.string.subscription_journals_title);
            subsInfo.isPackOrSubscription = true;
            subsInfo.isSubscription = Boolean.TRUE;
            subsInfo.shortDescription = context.getString(R.string.subscription_journals_short_description);
            subsInfo.longDescription = context.getString(R.string.subscription_journals_long_description);
            subsInfo.price = "3";
            subsInfo.version = 0.3f;
            subsInfo.numberOfPreviews = 4;
            subsInfo.isProgrammatical = true;
            List<JournalInfo> infos = rawCatalog.getInfos();
            for (JournalInfo info : infos) {
                subsInfo.ids.add(new Id(info.id));
            }

            Category category = scheme.findCategoryById("catg0000");
            if (category == null) return;
            ids = category.journals;
            cid = new Id(subsInfo.id);
        } else {
            return;
        }

        // Index 0 puts the subscription first in the category's id list and first among
        // subsAndPacks.
        ids.add(0, cid);
        scheme.subsAndPacks.add(0, subsInfo);
    }
}
