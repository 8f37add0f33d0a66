package com.intellij.database.model.basic;

import java.util.List;

/** A foreign key of a table ([getLikeTable]) to the columns of another ([getRefTableRefInfo]). */
public interface BasicForeignKey extends BasicModNamedElement {
  List<String> getColNames();

  BasicReferenceInfo getRefTableRefInfo();

  List<String> getRefColNames();

  default BasicElement getLikeTable() {
    return getParent();
  }
}
