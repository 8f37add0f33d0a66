package com.intellij.database.model.basic;

/** An element with a position among its siblings (a column in its table), counted from 1. */
public interface BasicArrangedElement extends BasicElement {
  short getPosition();

  void setPosition(int position);
}
