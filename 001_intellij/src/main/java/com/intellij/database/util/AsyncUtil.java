package com.intellij.database.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;

public class AsyncUtil {
  public static Executor getPoolExecutor() {
    return ForkJoinPool.commonPool();
  }
}
