/*
 * Colours a card from its cover's palette: the card and its info field take the dominant colour,
 * and when a dominant swatch exists the title and content text take that swatch's title and body
 * colours.
 */
package com.meldaro.kids.journal.tv.presenter;

import android.graphics.Color;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import com.meldaro.tales.R;

class CardPaletteListener implements Palette.PaletteAsyncListener {
    final CardImageLoadTask task;

    CardPaletteListener(CardImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void onGenerated(Palette palette) {
        // Color.BLUE is the fallback when the palette has no dominant colour; both background
        // calls use it, so the two backgrounds match.
        task.cardView.setBackgroundColor(palette.getDominantColor(Color.BLUE));
        task.cardView.findViewById(R.id.info_field)
                .setBackgroundColor(palette.getDominantColor(Color.BLUE));
        // A cover with no swatch, such as a plain white one, keeps the text colours as they were.
        if (palette.getDominantSwatch() != null) {
            ((TextView) task.cardView.findViewById(R.id.title_text))
                    .setTextColor(palette.getDominantSwatch().getTitleTextColor());
            ((TextView) task.cardView.findViewById(R.id.content_text))
                    .setTextColor(palette.getDominantSwatch().getBodyTextColor());
        }
    }
}
