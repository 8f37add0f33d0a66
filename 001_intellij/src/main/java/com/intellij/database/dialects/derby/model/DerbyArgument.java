/*
 * A Derby routine argument, with nothing added to the base argument.
 */
package com.intellij.database.dialects.derby.model;

import com.intellij.database.model.basic.BasicArgument;

public interface DerbyArgument extends BasicArgument {
}
