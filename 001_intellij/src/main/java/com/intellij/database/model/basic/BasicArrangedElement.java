package com.intellij.database.model.basic;

/** An element with a position among its siblings. */
public interface BasicArrangedElement extends BasicElement {
  int getPosition();

  void setPosition(int position);
}
