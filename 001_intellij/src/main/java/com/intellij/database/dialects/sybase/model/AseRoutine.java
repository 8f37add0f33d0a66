/*
 * A routine with modifiable source text that is also a schema object.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicModSourceAware;
import com.intellij.database.model.basic.BasicRoutine;

public interface AseRoutine extends BasicRoutine, BasicModSourceAware, AseSchemaObject {
}
