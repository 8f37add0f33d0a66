package com.intellij.database.model;

import com.intellij.database.model.meta.BasicMetaField;
import com.intellij.database.model.meta.BasicMetaId;

import java.util.List;

/** What a dialect's model knows about its elements beyond the meta model; the dialects extend it. */
public class ModelHelper {
  /** Takes the field of that id out of the fields. */
  public static void remove(List<? extends BasicMetaField<?>> fields, BasicMetaId id) {
    fields.removeIf(f -> f != null && f.getId().equals(id));
  }
}
