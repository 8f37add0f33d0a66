// Stand-in for the IDE's expected parameter of a JVM method to create.
package com.intellij.lang.jvm.actions;

import java.util.Collection;
import java.util.List;

public interface ExpectedParameter {
  List<ExpectedType> getExpectedTypes();

  Collection<String> getSemanticNames();
}
