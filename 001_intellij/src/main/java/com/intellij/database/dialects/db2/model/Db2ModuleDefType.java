/*
 * A user type declared in a module; it adds nothing to the shared user-type view.
 */
package com.intellij.database.dialects.db2.model;

public interface Db2ModuleDefType extends Db2LikeDefType {
}
