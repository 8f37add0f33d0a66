// Stand-in for the IDE's command line parameter list: plain parameters, -Dname=value properties and named groups.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.List;

public final class ParametersList {
  private final List<String> myParameters = new ArrayList<>();
  private final List<ParamsGroup> myGroups = new ArrayList<>();

  public void add(String parameter) { myParameters.add(parameter); }

  public List<String> getParameters() { return new ArrayList<>(myParameters); }

  /** All parameters as the command line has them: the plain ones, then the groups'. */
  public List<String> getList() {
    List<String> result = getParameters();
    for (ParamsGroup group : myGroups) result.addAll(group.getParameters());
    return result;
  }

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

  public ParamsGroup addParamsGroup(String id) {
    ParamsGroup group = new ParamsGroup(id);
    myGroups.add(group);
    return group;
  }

  public ParamsGroup getParamsGroup(String id) {
    for (ParamsGroup group : myGroups) {
      if (group.getId().equals(id)) return group;
    }
    return null;
  }
}
