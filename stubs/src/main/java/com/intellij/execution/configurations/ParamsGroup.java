// Stand-in for the IDE's named group of command line parameters.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.List;

public final class ParamsGroup {
  private final String myId;
  private final List<String> myParameters = new ArrayList<>();

  public ParamsGroup(String id) { myId = id; }

  public String getId() { return myId; }

  public void addParameter(String parameter) { myParameters.add(parameter); }

  public List<String> getParameters() { return myParameters; }
}
