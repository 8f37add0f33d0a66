// Stand-in for the IDE's root type of scratch files.
package com.intellij.ide.scratch;

public class ScratchRootType {
  private static final ScratchRootType INSTANCE = new ScratchRootType();

  public static ScratchRootType getInstance() {
    return INSTANCE;
  }
}
