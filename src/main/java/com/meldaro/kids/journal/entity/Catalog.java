/*
 * Keeps the parsed journals in the order they were added and finds one by id with a linear scan.
 */
package com.meldaro.kids.journal.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every journal of the catalog file, in its order.
 */
public class Catalog {

    public List<JournalInfo> infos = new ArrayList<>();

    public List<JournalInfo> getInfos() {
        return infos;
    }

    public void addInfo(JournalInfo info) {
        infos.add(info);
    }

    /**
     * The first journal with an equal id wins, and an unknown id gives null.
     */
    public JournalInfo getInfoById(String id) {
        for (JournalInfo info : infos) {
            if (info.id.equals(id)) return info;
        }
        return null;
    }
}
