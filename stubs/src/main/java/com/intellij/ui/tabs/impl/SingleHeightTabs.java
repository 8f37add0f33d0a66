// Stand-in for the IDE's tabs component: a tabbed pane showing the tabs that are not hidden.
package com.intellij.ui.tabs.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.ui.tabs.TabInfo;
import com.intellij.ui.tabs.TabsListener;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

public class SingleHeightTabs extends JTabbedPane {
  private final List<TabInfo> infos = new ArrayList<>();
  private final List<TabsListener> listeners = new ArrayList<>();
  private TabInfo selected;
  private boolean refreshing;

  /**
   * The project and parent disposable are ignored here, so nothing is tied to the parent's
   * disposal.
   */
  public SingleHeightTabs(Project project, Disposable parentDisposable) {
    addChangeListener(e -> {
      if (refreshing) return;
      TabInfo old = selected;
      selected = getSelectedInfo();
      if (old != selected) listeners.forEach(l -> l.selectionChanged(old, selected));
    });
  }

  public JComponent getComponent() {
    return this;
  }

  public void addListener(TabsListener listener) {
    listeners.add(listener);
  }

  public TabInfo addTab(TabInfo info) {
    infos.add(info);
    refresh();
    return info;
  }

  public void removeTab(TabInfo info) {
    infos.remove(info);
    refresh();
  }

  public void removeAllTabs() {
    infos.clear();
    refresh();
  }

  public TabInfo findInfo(Component component) {
    for (TabInfo info : infos) {
      if (info.getComponent() == component) return info;
    }
    return null;
  }

  public TabInfo getSelectedInfo() {
    Component component = getSelectedComponent();
    return component == null ? null : findInfo(component);
  }

  /**
   * Here requestFocus is ignored, and the callback is already done even if the tab is hidden or
   * absent, while the IDE's tabs can request focus.
   */
  public ActionCallback select(TabInfo info, boolean requestFocus) {
    int index = indexOfComponent(info.getComponent());
    if (index >= 0) setSelectedIndex(index);
    return new ActionCallback().setDone();
  }

  public void revalidateAndRepaint() {
    refresh();
    revalidate();
    repaint();
  }

  private void refresh() {
    refreshing = true;
    try {
      removeAll();
      for (TabInfo info : infos) {
        if (info.isHidden()) continue;
        addTab(info.getText(), info.getComponent());
        setEnabledAt(getTabCount() - 1, info.isEnabled());
      }
      if (selected != null && !selected.isHidden() && infos.contains(selected)) setSelectedComponent(selected.getComponent());
    }
    finally {
      refreshing = false;
    }
    selected = getSelectedInfo();
  }
}
