// Stand-in for the IDE's class path element of one root URL.
package com.intellij.util.ui.classpath;

import java.util.List;

public final class SingleRootClasspathElement implements SimpleClasspathElement {
  private final String myUrl;

  public SingleRootClasspathElement(String url) { myUrl = url; }

  @Override
  public List<String> getClassesRootUrls() { return List.of(myUrl); }
}
