/*
 * Background service that posts one TV recommendation notification per run. When the
 * recommendations setting is off it cancels all of the app's notifications; otherwise it parses
 * the cached catalog file, shuffles the journals and builds a ContentRecommendation for the first
 * one that opens TvDetailsActivity with that journal. The notification id is the hash of the
 * journal id, so reposting the same journal replaces its card.
 */
package com.meldaro.kids.journal.tv.recommendations;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;
import androidx.recommendation.app.ContentRecommendation;

import com.library.common.app.settings.DeviceIdProvider;

import com.meldaro.kids.journal.entity.Catalog;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.utils.BitmapRepository;
import com.meldaro.kids.journal.utils.Logger;
import com.meldaro.kids.journal.parser.CatalogParser;
import com.meldaro.kids.journal.tv.TvDetailsActivity;
import com.meldaro.tales.R;

import java.util.Collections;

public class UpdateRecommendationService extends IntentService {
    private NotificationManager notificationManager;

    public UpdateRecommendationService() {
        super("!!! RecommendationService");
    }

    private Intent createDetailsIntent(JournalInfo journalInfo) {
        Intent intent = new Intent(this, TvDetailsActivity.class);
        // The details screen gets the journal and a true flag under "tv_recommendation".
        intent.putExtra("journal_info", journalInfo);
        intent.putExtra("tv_recommendation", true);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any onHandleIntent call, so the manager is set when the handler
        // uses it.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.log("!!! Updating recommendation cards");

        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                getString(R.string.key_tv_recommendations), true)) {
            Logger.log("!!! Recommendations disabled");
            notificationManager.cancelAll();
            return;
        }

        String catalogPath = BitmapRepository.getInstance(this).catalogPath;
        String catalogText = BitmapRepository.readFile(catalogPath, null);
        Catalog catalog = new CatalogParser().parseCatalog(catalogText);

        // When the parser returns null, the run ends without posting.
        if (catalog == null) {
            Logger.log("!!! Recommendations - no scheme");
            return;
        }

        ContentRecommendation.Builder builder = new ContentRecommendation.Builder();
        builder.setBadgeIcon(R.drawable.push_icon);

        // Shuffling the list in place picks a random journal each run; an empty list skips the
        // loop, so nothing is posted.
        Collections.shuffle(catalog.infos);

        // Only the first journal of the shuffled list is recommended
        for (JournalInfo journal : catalog.infos) {
            try {
                Logger.log("!!! Recommendation - " + journal.title);
                // String.hashCode gives the same int for the same id on every run, so the tag and
                // notification id stay stable per journal.
                int id = journal.id.hashCode();

                builder.setIdTag("Video" + id);

                builder.setTitle(journal.title);
                builder.setText(getString(R.string.app_name));
                builder.setColor(ContextCompat.getColor(this, R.color.tv_primary_color));
                builder.setContentIntentData(1, createDetailsIntent(journal), 0, null);

                Bitmap image = BitmapRepository.loadBitmap(journal.id + "_icon.png", DeviceIdProvider.get(this));
                builder.setContentImage(image);

                Notification notification = builder.build().getNotificationObject(getApplicationContext());

                notificationManager.notify(id, notification);
            } catch (Exception | NoClassDefFoundError e) {
                Logger.log("!!! Error showing recommendation");
            }
            break;
        }
    }
}
