// Stand-in for the IDE's application.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;

public interface Application extends ComponentManager {

  default java.util.concurrent.Future<?> executeOnPooledThread(Runnable action) {
    return com.intellij.util.concurrency.AppExecutorUtil.getAppExecutorService().submit(action);
  }

  /**
   * Runs at once with no lock taken, unlike IntelliJ, which holds the write lock.
   */
  default void runWriteAction(Runnable action) {
    action.run();
  }

  default void runReadAction(Runnable action) {
    action.run();
  }

  default com.intellij.util.messages.MessageBus getMessageBus() {
    return getService(com.intellij.util.messages.MessageBus.class);
  }

  default boolean isUnitTestMode() {
    return false;
  }

  default void invokeLater(Runnable runnable, ModalityState state, com.intellij.openapi.util.Condition<?> expired) {
    javax.swing.SwingUtilities.invokeLater(() -> {
      if (!expired.value(null)) runnable.run();
    });
  }

  default void invokeAndWait(Runnable runnable) {
    if (javax.swing.SwingUtilities.isEventDispatchThread()) runnable.run(); else try { javax.swing.SwingUtilities.invokeAndWait(runnable); } catch (Exception e) { throw new RuntimeException(e); }
  }
  default void invokeLater(Runnable runnable) {
    javax.swing.SwingUtilities.invokeLater(runnable);
  }
}
