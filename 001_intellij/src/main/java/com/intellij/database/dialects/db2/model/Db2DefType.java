/*
 * A schema-level user type which, unlike a module type, also owns a family of methods.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.families.NamingFamily;

public interface Db2DefType extends Db2LikeDefType {
  NamingFamily<? extends Db2Method> getMethods();
}
