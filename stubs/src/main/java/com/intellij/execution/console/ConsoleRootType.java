// Stand-in for the IDE's root type of console files.
package com.intellij.execution.console;

import com.intellij.ide.scratch.RootType;

public abstract class ConsoleRootType extends RootType {
  protected ConsoleRootType(String consoleTypeId, String displayName) {
    super(consoleTypeId, displayName);
  }

  /** The path of a console's content file under the root, without extension. */
  public String getContentPathName(String id) {
    return id;
  }
}
