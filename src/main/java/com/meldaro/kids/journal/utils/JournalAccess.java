package com.meldaro.kids.journal.utils;

import com.meldaro.kids.journal.entity.JournalInfo;

public class JournalAccess {

    /** Only the price "0" is free. */
    public static boolean isFree(JournalInfo journal) {
        return "0".equals(journal.price);
    }

    /** The file name of preview i, counted from 1: "preview1.jpg". */
    public static String getPreviewName(int i) {
        return "preview" + i + ".jpg";
    }
}
