/*
 * Presents one journal entry in the catalog list and reacts to its buttons. bind() fills the
 * shared view holder from the JournalInfo and chooses the price text, the buy-button label and
 * whether a demo or online button appears. Clicks go to small listener and task classes that call
 * back into this presenter's package-private methods: startOnlineFlow, bindDownload,
 * startDownload, purchase and openJournal. Progress listeners attached to buttons are kept in a
 * static map shared by every presenter, so a reused view can be unbound before it is rebound and a
 * closing screen can release all of its own listeners.
 */
package com.meldaro.kids.journal.catalog.item;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.meldaro.kids.journal.catalog.StructuredCatalogActivity;
import com.meldaro.kids.journal.catalog.description.DescriptionFragment;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.utils.AppUtils;
import com.meldaro.kids.journal.utils.AsyncBitmapTask;
import com.meldaro.kids.journal.utils.DemoUtils;
import com.meldaro.kids.journal.utils.JournalAccess;
import com.meldaro.kids.journal.utils.JournalHelper;
import com.meldaro.kids.journal.config.DeviceUtils;
import com.meldaro.kids.journal.analytics.stats.StatsManager;
import com.meldaro.kids.journal.download.DownloadManager;
import com.meldaro.kids.journal.download.listener.DownloadListener;
import com.meldaro.kids.journal.download.listener.DownloadListener2;
import com.meldaro.kids.journal.billing.DownloadTask;
import com.meldaro.kids.journal.billing.store.PurchaseManager;
import com.meldaro.kids.journal.sound.podcasts.PodcastPlayerActivity;
import com.meldaro.tales.R;

import lib.common.android.util.helpers.ConnectionUtils;
import com.library.common.app.settings.DeviceIdProvider;
import lib.analytics.tracking.sdk.AnalyticsTracker;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CatalogItemPresenter {
    Activity activity;
    JournalInfo journal;
    CatalogItemViewHolder holder;
    DownloadManager downloadManager;
    /**
     * Completion action for a journal download: puts the installed labels on the buttons and
     * refreshes the catalog. OnlineCheckTask and PurchaseCheckTask also run it.
     */
    Runnable installedAction = new ShowInstalledStateTask(this);
    /**
     * Records the install, in preferences and on the JournalInfo, when a journal download
     * completes. OnlineDownloadCallback and PurchaseCheckTask call it directly too.
     */
    DownloadListener installCallback = new InstallCompleteCallback(this);

    /**
     * Writes the size line of the holder. updateSizeLabel passes it to DownloadManager, or calls
     * it with 0 when offline.
     */
    private DownloadListener sizeCallback = new SizeUpdateCallback(this);

    /**
     * When false, bind() shows only the icon, title and price and returns early, so the
     * description, both buttons and the size line are left alone.
     */
    private boolean detailed = false;
    private boolean showSize;

    // progress listeners currently attached to item buttons
    private static Map<View, DownloadListener2> pendingActions = new HashMap<>();

    public CatalogItemPresenter(Activity activity, JournalInfo journal, CatalogItemViewHolder holder, boolean showSize) {
        this.activity = activity;
        this.journal = journal;
        this.holder = holder;
        this.showSize = showSize;

        downloadManager = DownloadManager.getInstance();
    }

    private int resolveAttr(int attr) {
        return JournalHelper.resolveColorAttr(activity, attr);
    }

    /**
     * Values from -1023 to 1023 print as bytes. Larger values are divided by 1024 with integer
     * division, one prefix step per division, until their magnitude is under 999950; the last
     * division is then done in floating point. For example, 2048 does not loop and gives "2.0 kB".
     * 5000000 loops once to 4882 ('M') and gives 4882/1024.0, which prints as "4.8 MB".
     */
    private static String formatSizeInternal(long bytes) {
        int unit = 1024;
        if (bytes > -unit && bytes < unit) return bytes + " B";
        CharacterIterator ci = new StringCharacterIterator("kMGTPE");
        while (bytes <= -999950 || bytes >= 999950) {
            bytes /= unit;
            ci.next();
        }
        return String.format("%.1f %cB", bytes / (double) unit, ci.current());
    }

    static String formatSize(long bytes) {
        return formatSizeInternal(bytes);
    }

    /**
     * A demo is offered only when a demo id is present and the journal is neither purchased nor
     * installed.
     */
    private boolean isDemoAvailable() {
        return DemoUtils.isNotEmpty(journal.demo) && !journal.purchased && !journal.installed;
    }

    final SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    final void refreshList() {
        ((StructuredCatalogActivity) activity).refreshCatalog();
    }

    private String getStringById(int id) {
        return activity.getString(id);
    }

    final Drawable createPressedBackground() {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(resolveAttr(R.attr.colorControlHighlight)));
        background.addState(new int[]{}, new ColorDrawable(resolveAttr(R.attr.colorPrimary)));
        return background;
    }

    /**
     * Detaches the progress listener that an earlier bind() left on this button, so a reused row
     * no longer receives updates for the journal it showed before.
     */
    private void unbindView(TextView button) {
        if (pendingActions.containsKey(button)) {
            downloadManager.removeListener(pendingActions.get(button));
            pendingActions.remove(button);
        }
    }

    /** Detaches and forgets the progress listeners of a closed screen's buttons. */
    public static void unbindAll(Activity activity) {
        // Iterates over a copy of the keys because entries are removed inside the loop, and
        // removing through a live HashMap key set would throw ConcurrentModificationException.
        // Only buttons whose context is the given activity are released.
        for (View button : new ArrayList<>(pendingActions.keySet())) {
            if (button.getContext() == activity) {
                DownloadManager.getInstance().removeListener(pendingActions.remove(button));
            }
        }
    }

    private String getPrice() {
        return journal.price;
    }

    /**
     * Does nothing when offline, apart from the check's error message. A stored installed version
     * of 0, the default for an absent key, means nothing is installed yet and a download starts.
     * Any other value opens the journal at once with the completed flag set.
     */
    void startOnlineFlow(JournalInfo info, TextView button) {
        if (AppUtils.checkOnline(activity, R.string.dialog_online_error)) {
            if (getPrefs().getFloat(info.id + "_installed_version", 0) == 0) {
                startOnlineDownload(button, info);
            } else {
                setJournalInstalled(info.id, true);
            }
        }
    }

    private void startOnlineDownload(TextView button, JournalInfo info) {
        Bundle b = new Bundle();
        b.putString("journal_id", info.id);
        // Dialog id 7 is the progress dialog that OnlineDownloadCallback dismisses when the
        // download completes or fails.
        activity.showDialog(7, b);
        startDownload(info.id, button, new OnlineCheckTask(this, info, button), new OnlineDownloadCallback(this, button, info));
    }

    /**
     * Packs and subscriptions never show a size. When offline and not installed, the callback is
     * fed 0 directly, and it then shows the "not available" text instead of a size.
     */
    private void updateSizeLabel(String id) {
        if (journal.isPackOrSubscription) {
            holder.size.setVisibility(View.GONE);
        } else {
            holder.size.setVisibility(View.VISIBLE);
            if (!ConnectionUtils.isConnected(activity) && !journal.installed) {
                sizeCallback.onSizeCalculated(0L);
            } else {
                downloadManager.requestSize(id, journal.installed, sizeCallback);
            }
        }
    }

    void bindDownload(String journalId, TextView button) {
        startDownload(journalId, button, installedAction, installCallback);
    }

    /**
     * Everything after the statistics call happens only when DownloadManager accepts the download.
     * The progress handler is registered in pendingActions so that a later bind() or unbindAll can
     * detach it. The completion listener is not tracked there and stays attached to the download.
     */
    final void startDownload(String journalId, TextView button, Runnable onCompleteAction, DownloadListener onComplete) {
        StatsManager.getInstance().onDownloadStarted();
        if (downloadManager.startDownload(activity, journalId)) {
            String progress = downloadManager.getProgress(journalId).toString();
            button.setText(JournalHelper.formatProgress(activity, progress));
            DownloadProgressHandler handler = new DownloadProgressHandler(button, onCompleteAction);
            downloadManager.addListener(handler, journalId);
            pendingActions.put(button, handler);
            downloadManager.addListener(onComplete, journalId);

            refreshList();
        }
    }

    void setJournalInstalled(String journalId, boolean completed) {
        JournalHelper.launchJournal(activity, journalId, completed, true);
    }

    /**
     * The success task is handed to the in-app billing flow or to the external PurchaseManager.
     * When neither billing mode is available, nothing happens.
     */
    final void purchase() {
        PurchaseCheckTask onSuccess = new PurchaseCheckTask(this);
        if (AppUtils.hasInAppBilling()) {
            new DownloadTask(((StructuredCatalogActivity) activity).getPurchaseHelper(), journal).start(onSuccess);
        } else if (AppUtils.hasExternalBilling()) {
            PurchaseManager.getInstance().setCallback(onSuccess);
            AnalyticsTracker.track(journal.id);
        }
    }

    /**
     * When the demo is already downloading, the button shows its current progress, or the demo
     * label once the progress reads "completed", and gets a new progress handler. The click
     * listener and the progress handler share the same DemoLabelTask completion action.
     */
    private void bindDemo() {
        String demoId = journal.demo;
        TextView button = holder.demoButton;
        button.setText(R.string.catalog_button_demo);
        button.setVisibility(View.VISIBLE);
        DemoLabelTask completed = new DemoLabelTask(this, button);
        if (downloadManager.isDownloading(demoId)) {
            CharSequence progress = downloadManager.getProgress(demoId);
            if (progress.equals("completed")) {
                button.setText(R.string.catalog_button_demo);
            } else {
                button.setText(JournalHelper.formatProgress(activity, progress.toString()));
            }
            DownloadProgressHandler handler = new DownloadProgressHandler(button, completed);
            downloadManager.addListener(handler, demoId);
            pendingActions.put(button, handler);
        } else {
            button.setText(R.string.catalog_button_demo);
        }
        button.setOnClickListener(new DemoButtonListener(this, demoId, button, completed));
    }

    private void bindOnline() {
        TextView button = holder.demoButton;
        button.setText(R.string.catalog_button_online);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new OnlineButtonListener(this, button));
    }

    /**
     * The order of checks matters: podcast mode wins over everything else, then packs and
     * subscriptions open the library, then an update prompt, and only then a plain launch.
     */
    final void openJournal() {
        if (DeviceUtils.isPodcastMode()) {
            Intent intent = new Intent(activity, PodcastPlayerActivity.class);
            intent.putExtra("journal_id", journal.id);
            activity.startActivity(intent);
        } else if (journal.isPackOrSubscription) {
            StructuredCatalogActivity catalogActivity = (StructuredCatalogActivity) activity;
            DescriptionFragment df = (DescriptionFragment) catalogActivity.getSupportFragmentManager().findFragmentByTag("description_fragment");
            if (df != null) {
                df.setClosing(true);
            }
            catalogActivity.showMyLib(holder.buyButton);
        } else if (journal.hasUpdate) {
            // The item order here gives dialog index 0 for open and 1 for update, which is what
            // UpdateChoiceListener switches on.
            new AlertDialog.Builder(activity)
                    .setTitle(journal.title)
                    .setItems(new String[]{activity.getString(R.string.catalog_action_open),
                                    activity.getString(R.string.catalog_action_update)},
                            new UpdateChoiceListener(this)
                    )
                    .setCancelable(true)
                    .create().show();
        } else {
            // The completed flag passed to the launcher is true only for free journals that are
            // ad-supported.
            setJournalInstalled(journal.id, JournalAccess.isFree(journal) && Boolean.TRUE.equals(journal.adSupport));
        }
    }

    public CatalogItemPresenter setDetailed(boolean detailed) {
        this.detailed = detailed;
        return this;
    }

    /**
     * Must run on every reuse of the holder, because it resets each text, color and listener that
     * it sets anywhere in the method.
     */
    public void bind() {
        if (journal.isProgrammatical) {
            // Built-in journals take their icon from a drawable resource named after the journal
            // id plus "_icon". Other journals load the bitmap asynchronously, keyed by the journal
            // id and the device id.
            holder.icon.setImageResource(activity.getResources().getIdentifier(journal.id + "_icon", "drawable", activity.getPackageName()));
        } else {
            AppUtils.executeTask(new AsyncBitmapTask(holder.icon), new String[]{journal.id, DeviceIdProvider.get(activity)});
        }

        holder.title.setText(journal.title);

        ItemClickListener clickListener = new ItemClickListener(this);
        holder.price.setTextColor(activity.getResources().getColor(R.color.buy_button));
        if (journal.installed) {
            if (!journal.isPackOrSubscription) {
                holder.icon.setOnClickListener(clickListener);
            }
            holder.price.setTextColor(resolveAttr(R.attr.colorPrimary));
            holder.price.setText(
                    journal.hasUpdate ? R.string.catalog_state_has_update :
                            journal.isPackOrSubscription ? R.string.catalog_state_purchased : R.string.catalog_state_installed);
        } else {
            holder.icon.setClickable(false);
            if (JournalAccess.isFree(journal)) {
                holder.price.setText(R.string.catalog_state_free);
            } else if (!journal.purchased) {
                holder.price.setText(getPrice());
            } else {
                holder.price.setTextColor(resolveAttr(R.attr.colorPrimary));
                holder.price.setText(journal.subscribed ? R.string.catalog_state_subscribed : R.string.catalog_state_purchased);
            }
        }

        // Both buttons are unbound before any new progress handler is attached below, so each
        // button has at most one entry in pendingActions.
        unbindView(holder.buyButton);
        unbindView(holder.demoButton);

        if (DeviceUtils.isPriceHidden()) {
            holder.price.setText("...");
            holder.price.setGravity(Gravity.RIGHT);
        }

        // In compact mode the price label stays visible. In detailed mode it is hidden, because
        // the buy button carries that information.
        if (!detailed) {
            holder.description.setVisibility(View.GONE);
            holder.buyButton.setVisibility(View.GONE);
            holder.demoButton.setVisibility(View.GONE);
            return;
        } else {
            holder.price.setVisibility(View.GONE);
        }

        String longDescription = journal.longDescription;
        // Turns literal backslash-n sequences in the stored text into real line breaks. A null
        // description becomes empty text.
        holder.description.setText(longDescription == null ? "" : longDescription.replace("\\n", "\n"));
        final TextView buyButton = holder.buyButton;

        // Journals that are owned or free get the plain primary-color background. Anything that
        // still has to be bought gets the buy selector.
        if (journal.installed || journal.purchased || JournalAccess.isFree(journal)) {
            JournalHelper.setBackground(buyButton, createPressedBackground());
        } else {
            buyButton.setBackgroundResource(R.drawable.button_buy_selector);
        }

        buyButton.setOnClickListener(clickListener);

        // An installed journal shows open or update. A download in progress shows its progress and
        // gets a handler whose completion action is installedAction. Otherwise an owned pack
        // opens, and any other journal shows download if it is free or purchased, or its price if
        // not.
        if (journal.installed) {
            buyButton.setText(journal.hasUpdate ? R.string.catalog_action_update : R.string.catalog_action_open);
        } else if (downloadManager.isDownloading(journal.id)) {
            CharSequence progress = downloadManager.getProgress(journal.id);
            if (progress.equals("completed")) {
                buyButton.setText(R.string.catalog_action_open);
            } else {
                buyButton.setText(JournalHelper.formatProgress(activity, progress.toString()));
            }

            DownloadProgressHandler handler = new DownloadProgressHandler(holder.buyButton, installedAction);
            downloadManager.addListener(handler, journal.id);
            pendingActions.put(buyButton, handler);
        } else {
            if (journal.isPackOrSubscription && journal.purchased) {
                buyButton.setText(R.string.catalog_action_open);
            } else {
                buyButton.setText((JournalAccess.isFree(journal) || journal.purchased) ?
                        getStringById(R.string.catalog_action_download) : getPrice());
            }
        }

        JournalHelper.setBackground(holder.demoButton, createPressedBackground());

        // Unpurchased paid journals that are ad-supported get the online button in place of a
        // demo. The two never appear together, because both use demoButton.
        if (!journal.purchased && !JournalAccess.isFree(journal) && Boolean.TRUE.equals(journal.adSupport)) {
            bindOnline();
        } else if (isDemoAvailable()) {
            bindDemo();
        } else {
            holder.demoButton.setVisibility(View.GONE);
        }

        // The placeholder text is shown until the size callback replaces it.
        String calculatingValue = activity.getResources().getString(R.string.catalog_size) + ": " + activity.getResources().getString(R.string.catalog_size_calc);
        holder.size.setText(calculatingValue);
        if (showSize) {
            holder.size.setVisibility(View.VISIBLE);
            updateSizeLabel(journal.id);
        } else {
            holder.size.setVisibility(View.GONE);
        }
    }

}
