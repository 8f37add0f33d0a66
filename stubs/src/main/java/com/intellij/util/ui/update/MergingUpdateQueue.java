// Stand-in for the IDE's queue that merges the updates queued within a time span into the last one.
package com.intellij.util.ui.update;

import com.intellij.openapi.Disposable;
import com.intellij.util.Alarm;
import kotlinx.coroutines.CoroutineScope;

import javax.swing.JComponent;

public class MergingUpdateQueue {
  private final int mergingTimeSpan;
  private final Alarm alarm;

  public MergingUpdateQueue(String name, int mergingTimeSpan, boolean isActive, JComponent modalityStateComponent,
                            Disposable parent, JComponent activationComponent, Alarm.ThreadToUse thread, CoroutineScope coroutineScope) {
    this.mergingTimeSpan = mergingTimeSpan;
    alarm = new Alarm(thread);
  }

  public void queue(Update update) {
    alarm.cancelAllRequests();
    alarm.addRequest(update, mergingTimeSpan);
  }

  public void cancelAllUpdates() {
    alarm.cancelAllRequests();
  }
}
