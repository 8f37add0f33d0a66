// Stand-in for the IDE's path text field with completion: the stand-in completes nothing.
package com.intellij.openapi.fileChooser.ex;

import com.intellij.openapi.Disposable;

import javax.swing.JTextField;
import java.util.Map;

public class FileTextFieldImpl {
  private final JTextField myField;

  /**
   * Finder, filter, macros and parent are ignored.
   */
  public FileTextFieldImpl(JTextField field, LocalFsFinder finder, LocalFsFinder.FileChooserFilter filter, Map<String, String> macroMap, Disposable parent) {
    myField = field;
  }

  public JTextField getField() {
    return myField;
  }
}
