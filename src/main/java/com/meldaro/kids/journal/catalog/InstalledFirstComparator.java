package com.meldaro.kids.journal.catalog;

import com.meldaro.kids.journal.entity.JournalInfo;

import java.util.Comparator;

class InstalledFirstComparator implements Comparator<JournalInfo> {

    final TvBrowseActivity activity;

    InstalledFirstComparator(TvBrowseActivity activity) {
        this.activity = activity;
    }

    /**
     * Boolean ordering puts false first, so negating it sorts installed journals ahead of
     * uninstalled ones.
     */
    public int compare(JournalInfo journalInfo, JournalInfo journalInfo1) {
        return (new Boolean(journalInfo.installed)).compareTo(new Boolean(journalInfo1.installed)) * -1;
    }
}
