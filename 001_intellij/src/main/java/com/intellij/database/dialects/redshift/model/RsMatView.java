/*
 * A Redshift materialized view, modeled as a plain view with no members of its own.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicView;

public interface RsMatView extends BasicView {
}
