// Stand-in for the IDE's browse-button listener: the stand-in host has no file chooser dialog.
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TextBrowseFolderListener implements ActionListener {
  private final FileChooserDescriptor myDescriptor;
  private TextFieldWithBrowseButton myOwner;

  public TextBrowseFolderListener(FileChooserDescriptor descriptor) {
    myDescriptor = descriptor;
  }

  void setOwner(TextFieldWithBrowseButton owner) {
    myOwner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
  }
}
