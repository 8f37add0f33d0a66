/*
 * Static helpers that generated model classes call, each a short rule over the state of the
 * elements passed in.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.properties.BasicReferenceInfo;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** What the generated model classes of the dialects share. */
public class GeneratedModelUtil {
  public static void setSubstituted(@NotNull BasicModSchema nsp) {
    nsp.setSubstituted(true);
  }

  /**
   * Negative when e1 has the lower position, so arranged elements sort in ascending position
   * order.
   */
  public static int getDisplayOrder(@NotNull BasicArrangedElement e1, @NotNull BasicArrangedElement e2) {
    return Integer.compare(e1.getPosition(), e2.getPosition());
  }

  /** The column names of a reference by columns. */
  public static @NotNull List<String> getColNames(@Nullable BasicReferenceInfo<?> info) {
    return info == null ? List.of() : info.getNames();
  }

  /**
   * Only the name counts, and the three flags other than normalize are ignored. A null name gives
   * "", and normalize lowercases with the default locale, so "Users" becomes "users".
   */
  public static @NotNull String identity(@NotNull BasicOverloadable element, boolean includingSurrogate, boolean forPath, boolean normalize) {
    String name = element.getName();
    return name == null ? "" : normalize ? name.toLowerCase() : name;
  }
}
