// Stand-in for the IDE's action texts bundle: the text of an action key is the key's action id.
package com.intellij.idea;

import java.util.function.Supplier;

public final class ActionsBundle {
  public static Supplier<String> messagePointer(String key, Object... params) {
    // Params are ignored here: "action.Run.text" gives "Run".
    return () -> key.replaceFirst("^action\\.", "").replaceFirst("\\.text$", "");
  }
}
