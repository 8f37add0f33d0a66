/*
 * Per-DBMS entry point to a dialect's model. Each subclass is bound to one Dbms when it is
 * constructed and supplies the meta model, the model helper and the description service. forDbms
 * looks up the registered instance and may return null.
 */
package com.intellij.database.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.meta.BasicMetaModel;
import com.intellij.database.util.DbmsExtension;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A dialect's model: its meta model, helper and description service. Registered per DBMS under {@link #EP}. */
public abstract class ModelFacade {
  public static final DbmsExtension<ModelFacade> EP = new DbmsExtension<>("com.intellij.database.modelFacade");

  private final Dbms dbms;

  protected ModelFacade(@NotNull Dbms dbms) {
    this.dbms = dbms;
  }

  public static @Nullable ModelFacade forDbms(@NotNull Dbms dbms) {
    return EP.forDbms(dbms);
  }

  public @NotNull Dbms getDbms() {
    return dbms;
  }

  public abstract @NotNull BasicMetaModel<?> getMetaModel();

  public abstract @NotNull ModelHelper getModelHelper();

  public abstract @NotNull DescriptionService getDescriptionService();
}
