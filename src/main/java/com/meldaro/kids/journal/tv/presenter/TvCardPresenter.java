/*
 * Presents grid cards for two item kinds: a JournalInfo gets its title, short description and
 * either a packaged icon drawable or a thumbnail loaded by CardImageLoadTask, which also tints the
 * card from the image; a HomeMenuItem gets a title string and a centred icon drawable. Every
 * card's image area is 1.3 times the grid item dimensions, and items of any other type get only
 * that sizing.
 */
package com.meldaro.kids.journal.tv.presenter;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.library.common.app.settings.DeviceIdProvider;

import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.utils.AppUtils;
import com.meldaro.kids.journal.tv.model.HomeMenuItem;
import com.meldaro.tales.R;

public class TvCardPresenter extends Presenter {

    private void bindJournalInfo(ImageCardView cardView, JournalInfo journal) {
        cardView.setTitleText(journal.title);
        // Stored descriptions carry the two characters backslash and n; they become real line
        // breaks, and a null description shows as empty text.
        cardView.setContentText(journal.shortDescription == null
                ? "" : journal.shortDescription.replace("\\n", "\n"));

        // Load resource icon
        if (journal.isProgrammatical) {
            // Programmatic journals use a drawable named after the id plus "_icon"; getIdentifier
            // returns 0 when no such drawable exists.
            int iconRes = cardView.getContext().getResources().getIdentifier(
                    journal.id + "_icon", "drawable", cardView.getContext().getPackageName());

            cardView.getMainImageView().setImageResource(iconRes);
        } else {
            // Load thumb
            AppUtils.executeTask(
                    new CardImageLoadTask(this, cardView.getMainImageView(), cardView),
                    new String[] {journal.id, DeviceIdProvider.get(cardView.getContext())});
        }
    }

    private void bindHomeItem(ImageCardView cardView, HomeMenuItem item) {
        cardView.setTitleText(cardView.getContext().getString(item.titleRes));
        cardView.getMainImageView().setImageDrawable(AppCompatResources.getDrawable(cardView.getContext(), item.iconRes));
        cardView.setMainImageScaleType(ImageView.ScaleType.CENTER);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        FrameLayout cardView = new ImageCardView(parent.getContext());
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
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object o) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        Resources res = cardView.getResources();
        // Example: a 200 by 300 px grid item gives a 260 by 390 px image area; the int casts drop
        // any fraction.
        cardView.setMainImageDimensions((int) (res.getDimensionPixelSize(R.dimen.grid_item_width) * 1.3f),
                (int) (res.getDimensionPixelSize(R.dimen.grid_item_height) * 1.3f));
        if (o instanceof JournalInfo) {
            bindJournalInfo(cardView, (JournalInfo) o);
        }
        else if (o instanceof HomeMenuItem) {
            bindHomeItem(cardView, (HomeMenuItem) o);
        }
    }
}
