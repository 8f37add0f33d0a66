// Stand-in for the IDE's live template manager: a started template is written out with its variables' default values.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public class TemplateManager {
  public static TemplateManager getInstance(Project project) {
    return project.getService(TemplateManager.class);
  }

  public Template createTemplate(String key, String group, String text) {
    return new Template(key, text);
  }

  public void startTemplate(Editor editor, Template template, TemplateEditingListener listener) {
    String text = template.getString();
    for (var variable : template.getVariables().entrySet()) {
      text = text.replace("$" + variable.getKey() + "$", String.valueOf(variable.getValue().calculateResult()));
    }
    // Inserts the filled text at once and reports it finished, while the IDE lets the user step
    // through and edit each variable.
    int offset = editor.getCaretModel().getOffset();
    editor.getDocument().insertString(offset, text);
    editor.getCaretModel().moveToOffset(offset + text.length());
    if (listener != null) listener.templateFinished(template, false);
  }
}
