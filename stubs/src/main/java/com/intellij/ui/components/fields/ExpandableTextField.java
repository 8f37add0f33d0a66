// Stand-in for the IDE's text field whose value is a list of lines, joined and parsed by the given functions.
package com.intellij.ui.components.fields;

import com.intellij.ui.components.JBTextField;
import com.intellij.util.Function;

import java.util.List;

public class ExpandableTextField extends JBTextField {
  private final Function<? super String, ? extends List<String>> myParser;
  private final Function<? super List<String>, String> myJoiner;

  public ExpandableTextField(Function<? super String, ? extends List<String>> parser, Function<? super List<String>, String> joiner) {
    myParser = parser;
    myJoiner = joiner;
  }
}
