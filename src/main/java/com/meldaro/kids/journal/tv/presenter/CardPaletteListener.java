package com.meldaro.kids.journal.tv.presenter;

import android.graphics.Color;
import android.widget.TextView;

import com.meldaro.tales.R;

class CardPaletteListener implements b.l.a.e.c_2 {
    final CardImageLoadTask task;

    CardPaletteListener(CardImageLoadTask task) {
        this.task = task;
    }

    /**
     * The card background and info field get the same value so they match. Color.BLUE is the
     * default passed in both calls.
     */
    @Override
    public void a(b.l.a.e palette) {
        task.cardView.setBackgroundColor(palette.a(Color.BLUE));
        task.cardView.findViewById(R.id.info_field)
                .setBackgroundColor(palette.a(Color.BLUE));
        ((TextView) task.cardView.findViewById(R.id.title_text))
                .setTextColor(palette.b().a());
        ((TextView) task.cardView.findViewById(R.id.content_text))
                .setTextColor(palette.b().e());
    }
}
