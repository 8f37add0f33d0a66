// Stand-in for the IDE's root type of scratch files.
package com.intellij.ide.scratch;

public class ScratchRootType extends RootType {
  private static final ScratchRootType INSTANCE = new ScratchRootType();

  public static ScratchRootType getInstance() {
    return INSTANCE;
  }

  public ScratchRootType() {
    super("scratches", "Scratches");
  }
}
