/*
 * Loads a card's cover bitmap through AsyncBitmapTask, which is given the main image view, and,
 * once a non-null bitmap arrives, starts asynchronous Palette generation whose CardPaletteListener
 * colours the card.
 */
package com.meldaro.kids.journal.tv.presenter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.leanback.widget.ImageCardView;
import androidx.palette.graphics.Palette;

import com.meldaro.kids.journal.utils.AsyncBitmapTask;

class CardImageLoadTask extends AsyncBitmapTask {
    final ImageCardView cardView;
    final TvCardPresenter presenter;

    CardImageLoadTask(TvCardPresenter presenter, ImageView mainImage, ImageCardView cardView) {
        super(mainImage);
        this.presenter = presenter;
        this.cardView = cardView;
    }

    @Override
    protected void onPostExecute(Bitmap image) {
        // The superclass step runs first; a null bitmap skips colouring, so the card keeps its
        // current colours.
        super.onPostExecute(image);
        if (image != null) {
            Palette.from(image).generate(new CardPaletteListener(this));
        }

    }
}
