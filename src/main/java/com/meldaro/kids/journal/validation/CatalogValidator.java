package com.meldaro.kids.journal.validation;

import com.meldaro.kids.journal.entity.Catalog;
import com.meldaro.kids.journal.entity.JournalInfo;

/**
 * A catalog is usable when it lists at least one journal and each has an id, a title and a price.
 */
public class CatalogValidator {

    public static boolean isValid(Catalog catalog) {
        if (catalog.getInfos().isEmpty()) return false;
        for (JournalInfo info : catalog.getInfos()) {
            if (info.id.isEmpty() || info.title.isEmpty() || info.price.isEmpty()) return false;
        }
        return true;
    }
}
