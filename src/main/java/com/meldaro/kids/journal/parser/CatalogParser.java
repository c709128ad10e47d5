/*
 * Turns catalog JSON text into the model. parseCatalog reads the root's "journals" array into a
 * Catalog, and parseScheme reads "categories" and the optional "packs" into a Scheme. Both go
 * through root, so a null text fails the same way as malformed JSON, and both use parseJournal to
 * fill each JournalInfo. Any JSONException, such as a missing required key, makes the whole result
 * null rather than a partial one. parseScheme fills only the id lists, not journalsInfo.
 */
package com.meldaro.kids.journal.parser;

import com.meldaro.kids.journal.entity.Catalog;
import com.meldaro.kids.journal.entity.Category;
import com.meldaro.kids.journal.entity.Id;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.entity.Scheme;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads the catalog file (catalog.json): its journals as a Catalog, its categories and packs as a
 * Scheme. Both give null when the text is null or not a catalog.
 */
public class CatalogParser {

    public Catalog parseCatalog(String text) {
        try {
            // "journals" is required: without it the call throws, and the catalog comes back null.
            JSONArray journals = root(text).getJSONArray("journals");
            Catalog catalog = new Catalog();
            for (int i = 0; i < journals.length(); i++) {
                catalog.addInfo(parseJournal(journals.getJSONObject(i)));
            }
            return catalog;
        } catch (JSONException e) {
            return null;
        }
    }

    public Scheme parseScheme(String text) {
        try {
            JSONObject root = root(text);
            Scheme scheme = new Scheme();
            JSONArray categories = root.getJSONArray("categories");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject o = categories.getJSONObject(i);
                Category category = new Category();
                category.id = o.getString("id");
                category.title = o.getString("title");
                // A missing "main" reads as false. With no category marked main,
                // Scheme.getMainCategory falls back to the first category.
                category.isMain = o.optBoolean("main");
                category.showPurchasedPacks = o.optBoolean("show_purchased_packs");
                readIds(o, category.journals);
                scheme.categories.add(category);
            }
            // "packs" is optional: without it the loop never runs and the scheme has no packs.
            // Each pack still needs its own "journals" array for readIds.
            JSONArray packs = root.optJSONArray("packs");
            for (int i = 0; packs != null && i < packs.length(); i++) {
                JournalInfo pack = parseJournal(packs.getJSONObject(i));
                // The pack object is read twice, once as a journal and once for its member ids.
                // The ids go into pack.ids, while pack.journalsInfo stays empty here.
                readIds(packs.getJSONObject(i), pack.ids);
                scheme.subsAndPacks.add(pack);
            }
            return scheme;
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject root(String text) throws JSONException {
        // Turning null into a JSONException sends a null text to the same catch in both parsers,
        // so it yields null.
        if (text == null) throw new JSONException("no catalog");
        return new JSONObject(text);
    }

    private static void readIds(JSONObject o, List<Id> ids) throws JSONException {
        // A missing "journals" key throws here and fails the whole parse, not just this category
        // or pack.
        JSONArray array = o.getJSONArray("journals");
        for (int i = 0; i < array.length(); i++) {
            ids.add(new Id(array.getString(i)));
        }
    }

    private static JournalInfo parseJournal(JSONObject o) throws JSONException {
        JournalInfo info = new JournalInfo();
        info.id = o.getString("id");
        info.title = o.getString("title");
        // The null fallback leaves absent descriptions null rather than empty.
        info.shortDescription = o.optString("short_description", null);
        info.longDescription = o.optString("long_description", null);
        // A missing price defaults to "0", which JournalInfo treats as free.
        info.price = o.optString("price", "0");
        info.version = (float) o.optDouble("version", 0);
        // isNull is true both when the key is absent and when it holds JSON null, so either case
        // gives a null demo.
        info.demo = o.isNull("demo") ? null : o.getString("demo");
        info.numberOfPreviews = o.optInt("previews");
        info.isProgrammatical = o.optBoolean("programmatical");
        // Autoboxing goes through Boolean.valueOf, which returns the shared Boolean.TRUE, so the
        // identity check in Scheme.removeSubscriptions matches parsed subscriptions. After
        // parsing, these fields are never null.
        info.adSupport = o.optBoolean("ad_support");
        info.isSubscription = o.optBoolean("subscription");
        return info;
    }
}
