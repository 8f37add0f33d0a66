// Stand-in for the IDE's message boxes: Swing option panes.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.UIManager;

public class Messages {
  public static final int YES = 0;
  public static final int NO = 1;

  public static Icon getQuestionIcon() {
    return UIManager.getIcon("OptionPane.questionIcon");
  }

  public static int showYesNoDialog(String message, String title, Icon icon) {
    int answer = JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon);
    return answer == JOptionPane.YES_OPTION ? YES : NO;
  }

  /** The password typed into the dialog, or null when it is cancelled. */
  public static String showPasswordDialog(Project project, String message, String title, Icon icon) {
    JPasswordField field = new JPasswordField(20);
    // The project is ignored here, while the IDE places the dialog over the project's window.
    int answer = JOptionPane.showConfirmDialog(null, new Object[]{message, field}, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, icon);
    return answer == JOptionPane.OK_OPTION ? new String(field.getPassword()) : null;
  }
}
