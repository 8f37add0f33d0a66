/*
 * A Redshift user group, holding its members as ids rather than elements and reaching the root
 * that holds both users and groups.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicModNamedElement;

import java.util.List;

public interface RsGroup extends BasicModNamedElement {
  List<Long> getMemberIds();

  RsRoot getRoot();
}
