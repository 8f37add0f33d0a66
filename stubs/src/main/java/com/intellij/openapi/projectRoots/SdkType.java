// Stand-in for the IDE's SDK type.
package com.intellij.openapi.projectRoots;

import javax.swing.Icon;

public abstract class SdkType implements SdkTypeId {
  public abstract Icon getIcon();
}
