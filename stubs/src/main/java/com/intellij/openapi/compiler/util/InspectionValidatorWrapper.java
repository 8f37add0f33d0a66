// Stand-in for the IDE's runner of inspections as compile-time validators.
package com.intellij.openapi.compiler.util;

public final class InspectionValidatorWrapper {
  private static final ThreadLocal<Boolean> ourCompilationThread = ThreadLocal.withInitial(() -> false);

  public static boolean isCompilationThread() {
    return ourCompilationThread.get();
  }
}
