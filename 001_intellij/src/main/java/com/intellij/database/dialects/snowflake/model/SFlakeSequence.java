/*
 * A Snowflake sequence; the generator creates it with its own producer and alters it with the base
 * AlterSequence.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicModSequence;
public interface SFlakeSequence extends BasicModSequence {
}
