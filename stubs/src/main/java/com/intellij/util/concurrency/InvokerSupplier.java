// Stand-in for the IDE's holder of an invoker.
package com.intellij.util.concurrency;

public interface InvokerSupplier {
  Invoker getInvoker();
}
