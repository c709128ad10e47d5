/*
 * Base activity for the TV screens. It routes onActivityResult through an ActivityResultHandler
 * before the framework's default handling, creates that handler before super.onCreate and releases
 * it in onDestroy.
 */
package com.meldaro.kids.journal.tv;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.meldaro.kids.journal.helper.ActivityResultHandler;

public abstract class BaseTvActivity extends FragmentActivity {

    private ActivityResultHandler resultHandler;

    public ActivityResultHandler getResultHandler() {
        return resultHandler;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the handler claims stop here; all others fall through to FragmentActivity.
        boolean wasHandled = resultHandler.handleActivityResult(requestCode, resultCode, data);
        if(wasHandled) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so that getResultHandler already returns it while the
        // framework restores fragments.
        resultHandler = new ActivityResultHandler(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        resultHandler.release();
        super.onDestroy();
    }
}
