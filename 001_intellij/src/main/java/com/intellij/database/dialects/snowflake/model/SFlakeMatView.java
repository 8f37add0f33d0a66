/*
 * A Snowflake materialized view, a view-like element with no members of its own.
 */
package com.intellij.database.dialects.snowflake.model;


public interface SFlakeMatView extends SFlakeLikeView {
}
