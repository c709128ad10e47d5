/*
 * Handles a pick in a build-selection dialog. It stores the chosen index under the "build"
 * preference, drops the loaded catalog state and scheme, then closes the activity.
 */
package com.meldaro.kids.journal.catalog;

import android.content.DialogInterface;

class BuildSelectListener implements DialogInterface.OnClickListener {

    final StructuredCatalogActivity activity;

    BuildSelectListener(StructuredCatalogActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int position) {
        dialog.dismiss();

        activity.clearCatalogState();
        activity.preferences.edit().putInt("build", position).apply();
        activity.scheme = null;

        activity.finish();
    }
}
