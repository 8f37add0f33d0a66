/*
 * A Snowflake key with nothing beyond BasicKey; the generator creates it with SFlakeCreateKey.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicKey;
public interface SFlakeKey extends BasicKey {
}
