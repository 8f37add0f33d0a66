// Stand-in for the IDE's UI service: no system notifications are shown.
package com.intellij.ide.ui;

public class IdeUiService {
  private static final IdeUiService INSTANCE = new IdeUiService();

  public static IdeUiService getInstance() { return INSTANCE; }

  public void systemNotify(String title, String text) {
  }
}
