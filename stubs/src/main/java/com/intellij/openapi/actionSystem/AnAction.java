// Stand-in for the IDE's action.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
  private final java.util.function.Supplier<String> myText;
  private final javax.swing.Icon myIcon;
  private ShortcutSet myShortcutSet;

  public AnAction() {
    this((String)null);
  }

  public AnAction(String text) {
    this(() -> text, null);
  }

  public AnAction(java.util.function.Supplier<String> text, javax.swing.Icon icon) {
    myText = text;
    myIcon = icon;
  }

  public String getTemplateText() {
    return myText.get();
  }

  public javax.swing.Icon getIcon() {
    return myIcon;
  }

  public ShortcutSet getShortcutSet() {
    return myShortcutSet;
  }

  /**
   * Only stores the set, and the component gets no key binding, unlike IntelliJ, which registers
   * the shortcut on it.
   */
  public void registerCustomShortcutSet(ShortcutSet shortcutSet, javax.swing.JComponent component) {
    myShortcutSet = shortcutSet;
  }

  public void registerCustomShortcutSet(ShortcutSet shortcutSet, javax.swing.JComponent component,
                                        com.intellij.openapi.Disposable parentDisposable) {
    myShortcutSet = shortcutSet;
  }

  public abstract void actionPerformed(AnActionEvent e);

  public void update(AnActionEvent e) {
  }

  public ActionUpdateThread getActionUpdateThread() {
    return ActionUpdateThread.BGT;
  }
}
