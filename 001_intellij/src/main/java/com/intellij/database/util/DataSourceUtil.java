package com.intellij.database.util;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;

public class DataSourceUtil {
  // A synchronization of a data source's model; the model is read on demand, so it is done at once
  public static SyncTask performManualSyncTask(LoaderContext context) {
    SyncTask task = new SyncTask();
    task.complete(context);
    return task;
  }

  public static class SyncTask extends CompletableFuture<Object> {
    public SyncTask whenComplete(Executor executor, BiConsumer<Object, Throwable> action) {
      whenCompleteAsync(action, executor);
      return this;
    }
  }
}
