/*
 * A global variable at schema level; it adds nothing to the shared variable view.
 */
package com.intellij.database.dialects.db2.model;

public interface Db2Variable extends Db2LikeVariable {
}
