/*
 * Looks up the views of one catalog row once, so a presenter can fill them again on every reuse.
 * Any view missing from the layout leaves its field null.
 */
package com.meldaro.kids.journal.catalog.item;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldaro.tales.R;

public class CatalogItemViewHolder {
    public ImageView icon;

    public TextView title;
    public TextView description;
    public TextView price;
    public TextView buyButton;
    public TextView demoButton;
    public TextView size;

    public CatalogItemViewHolder(View view) {
        icon = view.findViewById(R.id.journal_icon);
        buyButton = view.findViewById(R.id.journal_buy_button);
        price = view.findViewById(R.id.journal_price);
        description = view.findViewById(R.id.journal_description);
        // Before Honeycomb the description's ellipsize setting is cleared. The null check allows
        // layouts that have no description view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // no ellipsizing of the description on old platforms
            if (description != null) {
                description.setEllipsize(null);
            }
        }
        title = view.findViewById(R.id.journal_title);
        demoButton = view.findViewById(R.id.journal_demo_button);
        size = view.findViewById(R.id.journal_size);
    }
}
