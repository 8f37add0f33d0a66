/*
 * A package-private ModelHelper subclass that adds nothing.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.ModelHelper;

final class AseModelHelper extends ModelHelper {
}
