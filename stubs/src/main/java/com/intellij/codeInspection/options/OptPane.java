// Stand-in for the IDE's declarative options pane of an inspection: the components and the fields they bind.
package com.intellij.codeInspection.options;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OptPane {
  public static final OptPane EMPTY = new OptPane(List.of());
  private final List<OptComponent> myComponents;

  private OptPane(List<OptComponent> components) {
    myComponents = components;
  }

  public List<OptComponent> getComponents() {
    return myComponents;
  }

  /** The field names bound by the pane's controls, in order. */
  public List<String> getBindIds() {
    List<String> ids = new ArrayList<>();
    for (OptComponent component : myComponents) component.collectBindIds(ids);
    return ids;
  }

  public static OptPane pane(OptComponent... components) {
    return new OptPane(Arrays.asList(components));
  }

  public static OptComponent tabs(OptComponent... tabs) {
    return new OptComponent("tabs", null, tabs);
  }

  public static OptComponent tab(String label, OptComponent... children) {
    return new OptComponent("tab", label, children);
  }

  public static OptComponent table(String label, OptComponent... columns) {
    return new OptComponent("table", label, columns);
  }

  public static OptComponent column(String bindId, String label) {
    return new OptComponent(bindId, label);
  }

  public static OptComponent column(String bindId, String label, StringValidator validator) {
    // The validator is dropped, so no cell value is checked, unlike the IDE's column.
    return new OptComponent(bindId, label);
  }

  public static OptComponent checkbox(String bindId, String label) {
    return new OptComponent(bindId, label);
  }

  public static OptComponent stringList(String bindId, String label, StringValidator validator) {
    // The validator is dropped here too, so list entries go unchecked.
    return new OptComponent(bindId, label);
  }

  public static class OptComponent {
    private final String myBindId;
    private final String myLabel;
    private final OptComponent[] myChildren;
    private String myPrefix;
    private String myDescription;

    OptComponent(String bindId, String label, OptComponent... children) {
      myBindId = bindId;
      myLabel = label;
      myChildren = children;
    }

    public OptComponent description(String description) {
      myDescription = description;
      return this;
    }

    public OptComponent prefix(String prefix) {
      myPrefix = prefix;
      return this;
    }

    public String getLabel() {
      return myLabel;
    }

    public String getDescription() {
      return myDescription;
    }

    void collectBindIds(List<String> ids) {
      if (myChildren.length == 0) ids.add(myBindId);
      for (OptComponent child : myChildren) {
        List<String> childIds = new ArrayList<>();
        child.collectBindIds(childIds);
        for (String id : childIds) ids.add(myPrefix == null ? id : myPrefix + "." + id);
      }
    }
  }
}
