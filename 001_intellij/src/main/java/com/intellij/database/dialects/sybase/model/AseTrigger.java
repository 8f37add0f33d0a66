/*
 * A schema object with modifiable source text and no members of its own.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicModSourceAware;

public interface AseTrigger extends BasicModSourceAware, AseSchemaObject {
}
