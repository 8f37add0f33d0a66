/*
 * A view that also carries a String-to-String map of properties.
 */
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.basic.BasicView;

import java.util.Map;

public interface HiveMatView extends BasicView {
  Map<String, String> getProperties();
}
