package com.meldaro.kids.journal.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One journal, pack or subscription of the catalog, with the state flags the screens keep for it.
 * A price of "0" means free.
 */
public class JournalInfo implements Serializable {

    public String id;
    public String title;
    public String shortDescription;
    public String longDescription;
    public String price;
    public float version;
    // the id of the journal's demo, or null
    public String demo;
    public int numberOfPreviews;
    public boolean isProgrammatical;
    public Boolean isSubscription;
    public Boolean adSupport;

    // a pack's members, as ids and as the journals they name
    public List<Id> ids = new ArrayList<>();
    public List<JournalInfo> journalsInfo = new ArrayList<>();

    public boolean purchased;
    public boolean installed;
    public boolean hasUpdate;
    public boolean subscribed;
    public boolean isPackOrSubscription;
    public boolean priceUpdated;

    public List<Id> getIds() {
        return ids;
    }
}
