// Stand-in for the IDE's root type of scratch-like files: an id naming its folder; the types are extensions.
package com.intellij.ide.scratch;

import com.intellij.openapi.extensions.ExtensionPointName;

public abstract class RootType {
  private static final ExtensionPointName<RootType> ROOT_EP = ExtensionPointName.create("com.intellij.scratch.rootType");
  private final String myId;
  private final String myDisplayName;

  protected RootType(String id, String displayName) {
    myId = id;
    myDisplayName = displayName;
  }

  public static <T extends RootType> T findByClass(Class<T> aClass) {
    RootType type = ROOT_EP.findFirstSafe(aClass::isInstance);
    if (type != null) return aClass.cast(type);
    throw new IllegalStateException(aClass + " is not registered");
  }

  public String getId() {
    return myId;
  }

  public String getDisplayName() {
    return myDisplayName;
  }
}
