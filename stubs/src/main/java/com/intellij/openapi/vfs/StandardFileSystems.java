// Stand-in for the IDE's standard file systems.
package com.intellij.openapi.vfs;

public final class StandardFileSystems {
  public static LocalFileSystem local() { return LocalFileSystem.getInstance(); }
}
