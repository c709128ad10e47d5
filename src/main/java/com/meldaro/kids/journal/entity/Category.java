package com.meldaro.kids.journal.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A category of the catalog: the ids it lists and the journals found for them.
 */
public class Category implements Serializable {

    public String id;
    public String title;
    public List<Id> journals = new ArrayList<>();
    public List<JournalInfo> journalsInfo = new ArrayList<>();
    public boolean showPurchasedPacks;
    public boolean isMain;

    public void addJournalInfo(JournalInfo info) {
        journalsInfo.add(info);
    }
}
