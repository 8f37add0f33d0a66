// Stand-in for the IDE's search field: a text field with a history.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKey;

import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

public class SearchTextField extends JPanel {
  public static final DataKey<SearchTextField> KEY = DataKey.create("search.text.field");

  private final JTextField textEditor = new JTextField();
  private final List<String> history = new ArrayList<>();

  public SearchTextField() {
    super(new BorderLayout());
    add(textEditor, BorderLayout.CENTER);
  }

  public JTextField getTextEditor() {
    return textEditor;
  }

  public String getText() {
    return textEditor.getText();
  }

  public void setText(String text) {
    textEditor.setText(text);
  }

  /**
   * Moves the text to the front, dropping an equal older entry; unlike the IDE's field, the
   * history never gets trimmed.
   */
  public void addCurrentTextToHistory() {
    history.remove(getText());
    history.add(0, getText());
  }

  @Override
  public void requestFocus() {
    textEditor.requestFocus();
  }

  public static final class FindAction extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
      SearchTextField field = e.getData(KEY);
      if (field != null) field.requestFocus();
    }
  }
}
