// Stand-in for the IDE's Maven log.
package org.jetbrains.idea.maven.utils;

import com.intellij.openapi.diagnostic.Logger;

public final class MavenLog {
  public static final Logger LOG = Logger.getInstance("#org.jetbrains.idea.maven");
}
