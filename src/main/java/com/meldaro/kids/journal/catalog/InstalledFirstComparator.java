/*
 * Orders journals with installed ones first. Comparing installed with not installed gives
 * Boolean.compare(true, false) = 1, negated to -1; equal states give 0.
 */
package com.meldaro.kids.journal.catalog;

import android.app.Activity;

import com.meldaro.kids.journal.entity.JournalInfo;

import java.util.Comparator;

class InstalledFirstComparator implements Comparator<JournalInfo> {

    final Activity activity;

    InstalledFirstComparator(Activity activity) {
        this.activity = activity;
    }

    public int compare(JournalInfo journalInfo, JournalInfo other) {
        return Boolean.compare(journalInfo.installed, other.installed) * -1;
    }
}
