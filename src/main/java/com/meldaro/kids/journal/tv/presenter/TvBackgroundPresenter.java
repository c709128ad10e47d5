/*
 * Leanback presenter that shows each item, a file-name string, as a large image-only card. Binding
 * picks the bitmap source chosen in the constructor: a drawable resource named by the part before
 * ".jpg", or BitmapRepository with the device id from DeviceIdProvider. Unbinding clears the main
 * and badge images.
 */
package com.meldaro.kids.journal.tv.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.library.common.app.settings.DeviceIdProvider;

import com.meldaro.kids.journal.JournalApplication;
import com.meldaro.kids.journal.utils.BitmapRepository;

public class TvBackgroundPresenter extends Presenter {

    private boolean fromResources;

    public TvBackgroundPresenter(boolean fromResources) {
        this.fromResources = fromResources;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView cardView = new ImageCardView(parent.getContext());
        // The main-only card type draws no title or info area.
        cardView.setCardType(ImageCardView.CARD_TYPE_MAIN_ONLY);
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        return new Presenter.ViewHolder(cardView);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        String res = (String) item;
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // The image area is half the device's width and height, e.g. 960 by 540 on a 1920 by 1080
        // screen.
        cardView.setMainImageDimensions(JournalApplication.device.width / 2, JournalApplication.device.height / 2);

        Bitmap bmp;
        if (fromResources) {
            // The name must contain ".jpg": otherwise indexOf returns -1 and substring throws. For
            // example "forest.jpg" gives the resource name "forest".
            String fileName = res.substring(0, res.indexOf(".jpg"));
            int id = cardView.getContext().getResources().getIdentifier(fileName, "drawable", cardView.getContext().getPackageName());
            bmp = BitmapFactory.decodeResource(cardView.getContext().getResources(), id);
        } else {
            bmp = BitmapRepository.loadBitmap(res, DeviceIdProvider.get(cardView.getContext()));
        }

        BitmapDrawable bgDrawable = new BitmapDrawable(cardView.getContext().getResources(), bmp);
        cardView.setMainImage(bgDrawable);
    }
}
