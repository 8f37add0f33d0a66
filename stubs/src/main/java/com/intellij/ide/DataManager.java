// Stand-in for the IDE's UI context data manager: the context of a component holds no data in the stand-in host.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;

import java.awt.Component;

public class DataManager {
  private static final DataManager INSTANCE = new DataManager();

  public static DataManager getInstance() {
    return INSTANCE;
  }

  /**
   * Holds no data here, unlike the IDE.
   */
  public DataContext getDataContext(Component component) {
    return dataId -> null;
  }
}
