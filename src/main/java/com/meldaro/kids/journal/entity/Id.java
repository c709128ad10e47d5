package com.meldaro.kids.journal.entity;

import java.io.Serializable;

/**
 * A journal's id as a category or a pack lists it.
 */
public class Id implements Serializable {

    public String value;

    public Id(String value) {
        this.value = value;
    }
}
