package com.meldaro.kids.journal.catalog.item;

import android.view.View;

import com.meldaro.kids.journal.utils.AppUtils;
import com.meldaro.kids.journal.utils.BitmapRepository;
import com.meldaro.kids.journal.utils.JournalHelper;
import com.meldaro.tales.R;

/**
 * Runs after a successful purchase. It logs the purchase and switches the buy button to the owned
 * background. For a single journal, it also drops the demo, hides the demo button, cancels any
 * demo download and removes demo data. If no version is installed yet, it starts the journal
 * download and returns, leaving the install bookkeeping to that download's callback. Otherwise,
 * and always for packs and subscriptions, it records the install, shows the installed labels and
 * sets the price text to purchased.
 */
class PurchaseCheckTask implements Runnable {
    final CatalogItemPresenter presenter;

    PurchaseCheckTask(CatalogItemPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        AppUtils.trackPurchase(presenter.journal, presenter.activity);
        JournalHelper.setBackground(presenter.holder.buyButton, presenter.createPressedBackground());
        if (!presenter.journal.isPackOrSubscription) {
            presenter.holder.demoButton.setVisibility(View.GONE);

            if (presenter.downloadManager.isDownloading(presenter.journal.demo)) {
                presenter.downloadManager.cancel(presenter.journal.demo);
            }
            BitmapRepository.removeDemo(presenter.journal.demo, presenter.getPrefs());
            // not installed yet: start downloading the purchased journal
            if (presenter.getPrefs().getFloat(presenter.journal.id + "_installed_version", 0) == 0) {
                presenter.bindDownload(presenter.journal.id, presenter.holder.buyButton);
                return;
            }
        }
        presenter.installCallback.onComplete();
        presenter.installedAction.run();

        presenter.holder.price.setText(presenter.activity.getString(R.string.catalog_state_purchased));
    }
}
