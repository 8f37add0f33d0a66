// Stand-in for the IDE's mergeable update request.
package com.intellij.util.ui.update;

public abstract class Update implements Runnable {
  /**
   * Only stored, because the stub queue merges updates without comparing identities.
   */
  private final Object identity;

  protected Update(Object identity) {
    this.identity = identity;
  }

  public Object getIdentity() {
    return identity;
  }

  public static Update create(Object identity, Runnable runnable) {
    return new Update(identity) {
      @Override
      public void run() {
        runnable.run();
      }
    };
  }
}
