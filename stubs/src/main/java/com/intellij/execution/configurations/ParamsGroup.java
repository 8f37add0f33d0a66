// Stand-in for the IDE's named group of command line parameters.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.List;

public final class ParamsGroup {
  private final List<String> myParameters = new ArrayList<>();

  public void addParameter(String parameter) { myParameters.add(parameter); }
}
