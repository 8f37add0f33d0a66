/*
 * Static helpers for Sybase ASE model elements, mostly narrowing typed arguments to the shared
 * base-class helpers. Procedure display names and path identities are built from the procedure's
 * position, and foreign-key referenced column names are read from and written to the
 * referenced-index reference.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.ModelUtil;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.basic.BasicOverloadable;
import com.intellij.database.model.basic.GeneratedModelUtil;
import com.intellij.database.model.properties.references.BasicByColumnNamesReference;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AseGeneratedModelUtil extends GeneratedModelUtil {
  public static void setSubstituted(@NotNull AseSchema nsp) {
    // The cast selects the base-class overload taking BasicModSchema; without it Java would
    // resolve the call to this same method and recurse endlessly.
    setSubstituted((BasicModSchema)nsp);
  }

  public static int getDisplayOrder(@NotNull AseProcedure e1, @NotNull AseProcedure e2) {
    // As above, the cast picks the BasicArrangedElement overload instead of calling this method
    // again.
    return getDisplayOrder((BasicArrangedElement)e1, (BasicArrangedElement)e2);
  }


  public static int getDisplayOrder(@NotNull AseIndex e1, @NotNull AseIndex e2) {
    return getDisplayOrder((BasicArrangedElement)e1, (BasicArrangedElement)e2);
  }

  @NotNull
  public static String getDisplayName(@NotNull AseProcedure element) {
    final BasicElement parent = element.getParent();
    // A procedure without a parent gets an empty prefix, so position 2 under parent "p" shows as
    // "p;2" and with no parent as ";2".
    return (parent != null ? parent.getName() : "") + ";" + element.getPosition();
  }

  public static List<String> getRefColNames(AseForeignKey fk) {
    return getColNames(fk.getRefIndexRefInfo());
  }

  public static void setRefColNames(AseForeignKey fk, List<String> names) {
    // names must be non-null since equals is called on it; an equal list leaves the existing
    // reference untouched, otherwise it is replaced by one built from the column names.
    if (names.equals(fk.getRefColNames())) return;
    fk.setRefIndexRef(BasicByColumnNamesReference.create(names));
  }

  @NotNull
  public static String identity(@NotNull AseProcedure element, boolean includingSurrogate, boolean forPath, boolean normalize) {
    // For paths the identity depends only on the position; otherwise the generic overloadable
    // identity is used, the cast again avoiding self-recursion.
    String identity = forPath ?
                      ModelUtil.calculateSybProcedureIdentity(element.getPosition()) :
                      identity((BasicOverloadable)element, includingSurrogate, forPath, normalize);
    return identity;
  }
}
