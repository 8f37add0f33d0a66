/*
 * A plain view: SFlakeLikeView's secure flag and clustering key, adding nothing more.
 */
package com.intellij.database.dialects.snowflake.model;


public interface SFlakeView extends SFlakeLikeView {
}
