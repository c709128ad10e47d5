/*
 * Small replacement for androidx.recommendation:recommendation, which no registry here serves:
 * a TV recommendation card, built into a real Notification in the recommendation category.
 */
package androidx.recommendation.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

public final class ContentRecommendation {

    private final Builder builder;

    private ContentRecommendation(Builder builder) {
        this.builder = builder;
    }

    public Notification getNotificationObject(Context context) {
        Bundle extras = new Bundle();
        extras.putString("idTag", builder.idTag);
        return new Notification.Builder(context)
                .setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setContentTitle(builder.title)
                .setContentText(builder.text)
                .setSmallIcon(builder.badgeIcon)
                .setColor(builder.color)
                .setLargeIcon(builder.contentImage)
                .setLocalOnly(true)
                .setOngoing(true)
                .setExtras(extras)
                .setContentIntent(PendingIntent.getActivity(context, builder.requestCode, builder.intent, 0, builder.options))
                .build();
    }

    public static final class Builder {
        String idTag;
        String title;
        String text;
        int badgeIcon;
        int color;
        Bitmap contentImage;
        Intent intent;
        int requestCode;
        Bundle options;

        public Builder setIdTag(String idTag) {
            this.idTag = idTag;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setBadgeIcon(int iconResourceId) {
            this.badgeIcon = iconResourceId;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setContentImage(Bitmap image) {
            this.contentImage = image;
            return this;
        }

        /** The app passes only intent type 1, an activity to start. */
        public Builder setContentIntentData(int intentType, Intent intent, int requestCode, Bundle options) {
            // The intentType argument is ignored in this stub, and getNotificationObject always
            // wraps the intent with PendingIntent.getActivity, unlike the library, which builds an
            // activity, broadcast or service PendingIntent according to the type.
            this.intent = intent;
            this.requestCode = requestCode;
            this.options = options;
            return this;
        }

        public ContentRecommendation build() {
            return new ContentRecommendation(this);
        }
    }
}
