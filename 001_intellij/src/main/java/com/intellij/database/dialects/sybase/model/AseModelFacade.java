/*
 * Plugs the ASE dialect into the model framework by supplying its meta model, model helper and
 * description service for the given Dbms.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.DescriptionService;
import com.intellij.database.model.ModelFacade;
import com.intellij.database.model.ModelHelper;
import com.intellij.database.model.meta.BasicMetaModel;

import org.jetbrains.annotations.NotNull;

final class AseModelFacade extends ModelFacade {
  AseModelFacade(@NotNull Dbms dbms) {
    super(dbms);
  }

  @NotNull
  @Override
  public BasicMetaModel<AseModel> getMetaModel() {
    return AseMetaModel.MODEL;
    }

  @Override
  @NotNull
  public ModelHelper getModelHelper() {
    // A fresh helper is created on every call, whereas the meta model and description service are
    // shared static instances.
    return new AseModelHelper();
  }

  @Override
  @NotNull
  public DescriptionService getDescriptionService() {
    return AseDescriptionService.INSTANCE;
  }
}
