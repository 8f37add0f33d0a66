// Stand-in for the IDE's popup factory: a list chooser in a Swing popup menu.
package com.intellij.openapi.ui.popup;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import java.awt.Component;
import java.awt.Dimension;
import java.util.List;
import java.util.function.Consumer;

public class JBPopupFactory {
  private static final JBPopupFactory INSTANCE = new JBPopupFactory();

  public static JBPopupFactory getInstance() {
    return INSTANCE;
  }

  public <T> PopupChooserBuilder<T> createPopupChooserBuilder(List<? extends T> items) {
    return new PopupChooserBuilder<>(items);
  }

  public static class PopupChooserBuilder<T> {
    private final JList<T> myList;
    private Consumer<? super T> myCallback = item -> { };
    private Dimension myMinSize;

    @SuppressWarnings("unchecked")
    PopupChooserBuilder(List<? extends T> items) {
      myList = new JList<>((T[])items.toArray());
    }

    public PopupChooserBuilder<T> setSelectionMode(int mode) {
      myList.setSelectionMode(mode);
      return this;
    }

    public PopupChooserBuilder<T> setRenderer(ListCellRenderer<? super T> renderer) {
      myList.setCellRenderer(renderer);
      return this;
    }

    public PopupChooserBuilder<T> setItemChosenCallback(Consumer<? super T> callback) {
      myCallback = callback;
      return this;
    }

    public PopupChooserBuilder<T> setMinSize(Dimension size) {
      myMinSize = size;
      return this;
    }

    public JBPopup createPopup() {
      JPopupMenu menu = new JPopupMenu();
      menu.add(new JScrollPane(myList));
      if (myMinSize != null) menu.setMinimumSize(myMinSize);
      // Fires on any selection change, arrow keys included, unlike IntelliJ, which calls back only
      // when an item is confirmed by click or Enter.
      myList.addListSelectionListener(e -> {
        if (!e.getValueIsAdjusting() && myList.getSelectedValue() != null) {
          myCallback.accept(myList.getSelectedValue());
          menu.setVisible(false);
        }
      });
      return owner -> menu.show(owner, 0, owner.getHeight());
    }
  }

  public interface JBPopup {
    void showUnderneathOf(Component owner);
  }

  public BalloonBuilder createBalloonBuilder(javax.swing.JComponent content) {
    return new BalloonBuilder(content);
  }

  /** Builds a balloon (a popup with a message) around its content. */
  public static class BalloonBuilder {
    private final javax.swing.JComponent content;

    BalloonBuilder(javax.swing.JComponent content) {
      this.content = content;
    }

    /**
     * Ignored, so the balloon never fades out here.
     */
    public BalloonBuilder setFadeoutTime(long fadeoutTime) {
      return this;
    }

    public BalloonBuilder setFillColor(java.awt.Color color) {
      content.setBackground(color);
      return this;
    }

    public Balloon createBalloon() {
      return new Balloon(content);
    }
  }
}
