/*
 * Cancels all pending AsyncBitmapTask work, then sends empty message 7 to the activity's handler,
 * to be handled on that handler's thread.
 */
package com.meldaro.kids.journal.catalog;

import com.meldaro.kids.journal.utils.AsyncBitmapTask;

class CacheClearRunnable implements Runnable {

    final TvBrowseActivity activity;

    CacheClearRunnable(TvBrowseActivity activity) {
        this.activity = activity;
    }

  public void run() {
    AsyncBitmapTask.instance.cancelAll();

    activity.handler.sendEmptyMessage(7);
  }
}
