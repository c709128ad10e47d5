/*
 * Runs on the handler's thread after the selection delay and applies whatever the controller's
 * selection is at that moment. A null selection makes it do nothing.
 */
package com.meldaro.kids.journal.tv;

class DelayedUpdateRunnable implements Runnable {

    final BackgroundController.DelayedUpdateTask task;

    DelayedUpdateRunnable(BackgroundController.DelayedUpdateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.controller.selectedJournal != null) {
            task.controller.updateBackground(task.controller.selectedJournal);
        }
    }

}
