/*
 * A global variable declared in a module; it adds nothing to the shared variable view.
 */
package com.intellij.database.dialects.db2.model;

public interface Db2ModuleVariable extends Db2LikeVariable {
}
