package com.meldaro.kids.journal.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The structured catalog: its categories, its packs and subscriptions, and the installed category
 * that the screens build.
 */
public class Scheme {

    public List<Category> categories = new ArrayList<>();
    public List<JournalInfo> subsAndPacks = new ArrayList<>();
    private Category installedCategory;

    public Category getInstalledCategory() {
        return installedCategory;
    }

    public void setInstalledCategory(Category category) {
        installedCategory = category;
    }

    /** The category marked main, else the first one; null without categories. */
    public Category getMainCategory() {
        for (Category category : categories) {
            if (category.isMain) return category;
        }
        return categories.isEmpty() ? null : categories.get(0);
    }

    public List<Category> getNonEmptyCategories() {
        List<Category> result = new ArrayList<>();
        for (Category category : categories) {
            if (!category.journalsInfo.isEmpty()) result.add(category);
        }
        return result;
    }

    public boolean hasSubscription(String id) {
        for (JournalInfo info : subsAndPacks) {
            if (info.id.equals(id)) return true;
        }
        return false;
    }

    public Category findCategoryById(String id) {
        for (Category category : categories) {
            if (category.id.equals(id)) return category;
        }
        return null;
    }

    /** Drops every subscription from the packs and from the categories that list it. */
    public void removeSubscriptions() {
        for (Iterator<JournalInfo> it = subsAndPacks.iterator(); it.hasNext(); ) {
            JournalInfo info = it.next();
            if (info.isSubscription == Boolean.TRUE) {
                it.remove();
                for (Category category : categories) {
                    category.journalsInfo.remove(info);
                }
            }
        }
    }
}
