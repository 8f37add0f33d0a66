// Stand-in for the IDE's text field with icon extensions.
package com.intellij.ui.components.fields;

import javax.swing.JTextField;
import java.util.ArrayList;
import java.util.List;

public class ExtendableTextField extends JTextField implements ExtendableTextComponent {
  private final List<Extension> myExtensions = new ArrayList<>();

  @Override
  public void addExtension(Extension extension) {
    // Kept only; the IDE also shows its icon.
    myExtensions.add(extension);
  }

  public List<Extension> getExtensions() {
    return myExtensions;
  }
}
