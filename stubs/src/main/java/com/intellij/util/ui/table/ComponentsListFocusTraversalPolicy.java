// Stand-in for the IDE's focus order given as a list of components.
package com.intellij.util.ui.table;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.List;

public abstract class ComponentsListFocusTraversalPolicy extends FocusTraversalPolicy {
  protected abstract List<Component> getOrderedComponents();

  private Component step(Component current, int delta) {
    List<Component> components = getOrderedComponents();
    if (components.isEmpty()) return null;
    int index = components.indexOf(current);
    return components.get(Math.floorMod(index + delta, components.size()));
  }

  @Override
  public Component getComponentAfter(Container aContainer, Component aComponent) {
    return step(aComponent, 1);
  }

  @Override
  public Component getComponentBefore(Container aContainer, Component aComponent) {
    return step(aComponent, -1);
  }

  @Override
  public Component getFirstComponent(Container aContainer) {
    List<Component> components = getOrderedComponents();
    return components.isEmpty() ? null : components.get(0);
  }

  @Override
  public Component getLastComponent(Container aContainer) {
    List<Component> components = getOrderedComponents();
    return components.isEmpty() ? null : components.get(components.size() - 1);
  }

  @Override
  public Component getDefaultComponent(Container aContainer) {
    return getFirstComponent(aContainer);
  }
}
