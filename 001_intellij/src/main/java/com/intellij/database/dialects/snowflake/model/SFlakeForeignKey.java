/*
 * A Snowflake foreign key; the generator gives it its own create and drop producers.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicForeignKey;
public interface SFlakeForeignKey extends BasicForeignKey {
}
