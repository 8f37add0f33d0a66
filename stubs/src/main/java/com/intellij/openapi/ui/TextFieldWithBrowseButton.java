// Stand-in for the IDE's text field with a browse button.
package com.intellij.openapi.ui;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.awt.event.ActionListener;

public class TextFieldWithBrowseButton extends JPanel {
  private final JTextField myTextField;
  private final JButton myButton = new JButton("...");

  public TextFieldWithBrowseButton(JTextField field) {
    super(new BorderLayout());
    myTextField = field;
    add(field, BorderLayout.CENTER);
    add(myButton, BorderLayout.EAST);
  }

  public JTextField getTextField() {
    return myTextField;
  }

  public String getText() {
    return myTextField.getText();
  }

  public void setText(String text) {
    myTextField.setText(text);
  }

  public void setButtonIcon(Icon icon) {
    myButton.setIcon(icon);
  }

  /**
   * The listener's action is empty here, so the button opens no chooser, unlike the IDE.
   */
  public void addBrowseFolderListener(TextBrowseFolderListener listener) {
    listener.setOwner(this);
    myButton.addActionListener(listener);
  }

  public void addActionListener(ActionListener listener) {
    myButton.addActionListener(listener);
  }
}
