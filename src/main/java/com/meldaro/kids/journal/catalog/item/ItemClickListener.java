package com.meldaro.kids.journal.catalog.item;

import android.view.View;
import android.widget.ImageView;

import com.meldaro.kids.journal.utils.AppUtils;
import com.meldaro.kids.journal.utils.JournalAccess;

/**
 * Handles clicks on the icon and the buy button of one journal entry. While the journal is
 * downloading, clicks do nothing. Otherwise the first matching case applies, in this order:
 * installed opens the journal; free and ad-supported starts the online flow; paid and not
 * purchased starts a purchase; anything left over, meaning free without ads or already purchased,
 * downloads.
 */
class ItemClickListener implements View.OnClickListener {
    final CatalogItemPresenter presenter;

    ItemClickListener(CatalogItemPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (!presenter.downloadManager.isDownloading(presenter.journal.id)) {
            if (presenter.journal.installed) {
                // The analytics component tells icon clicks (the ImageView) apart from buy-button
                // clicks.
                String component = (v instanceof ImageView) ? "open_journal_icon" : "open_journal";
                AppUtils.trackEvent(presenter.activity, "catalog", component, AppUtils.buildLabel(presenter.journal.id, presenter.journal.title));
                presenter.openJournal();
            } else if (JournalAccess.isFree(presenter.journal) && Boolean.TRUE.equals(presenter.journal.adSupport)) {
                presenter.startOnlineFlow(presenter.journal, presenter.holder.buyButton);
            } else if (!(JournalAccess.isFree(presenter.journal) || presenter.journal.purchased)) {
                AppUtils.trackEvent(presenter.activity, "catalog", "buy_journal_click", AppUtils.buildLabel(presenter.journal.id, presenter.journal.title));
                presenter.purchase();
            } else {
                String paidFree = "download_journal_purchased";
                if (JournalAccess.isFree(presenter.journal)) {
                    paidFree = "download_journal_free";
                }
                AppUtils.trackEvent(presenter.activity, "catalog", paidFree, AppUtils.buildLabel(presenter.journal.id, presenter.journal.title));

                // The journal is marked purchased before the download starts, so a rebind while
                // the download runs shows download rather than the price.
                presenter.journal.purchased = true;
                presenter.bindDownload(presenter.journal.id, presenter.holder.buyButton);
            }
        }
    }
}
