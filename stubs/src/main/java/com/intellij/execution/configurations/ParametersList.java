// Stand-in for the IDE's command line parameter list: plain parameters and -Dname=value properties.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.List;

public final class ParametersList {
  private final List<String> myParameters = new ArrayList<>();

  public void add(String parameter) { myParameters.add(parameter); }

  public List<String> getParameters() { return new ArrayList<>(myParameters); }

  public boolean hasProperty(String name) { return getPropertyValue(name) != null; }

  public String getPropertyValue(String name) {
    String prefix = "-D" + name + "=";
    for (String p : myParameters) {
      if (p.startsWith(prefix)) return p.substring(prefix.length());
    }
    return null;
  }

  public void addProperty(String name, String value) {
    String prefix = "-D" + name + "=";
    myParameters.removeIf(p -> p.startsWith(prefix));
    myParameters.add(prefix + value);
  }

  /** The host's command lines have no named groups. */
  public ParamsGroup getParamsGroup(String id) {
    return null;
  }
}
