/*
 * A changeable element whose source text can be read and replaced.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.properties.SourceText;

public interface BasicModSourceAware extends BasicSourceAware, BasicModElement {
  @Override
  SourceText getSourceText();

  void setSourceText(SourceText sourceText);
}
