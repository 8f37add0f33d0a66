// Stand-in for the IDE's class path element: the URLs of its class roots.
package com.intellij.util.ui.classpath;

import java.util.List;

public interface SimpleClasspathElement {
  List<String> getClassesRootUrls();
}
