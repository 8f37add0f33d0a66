/*
 * Holds the one meta model for AseModel, built from the model, root and element interfaces; the
 * private constructor keeps the holder itself from being instantiated.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.meta.BasicMetaModel;

/** The kinds of the Sybase ASE model. */
final class AseMetaModel {
  static final BasicMetaModel<AseModel> MODEL = new BasicMetaModel<>(
    AseModel.class, AseRoot.class, AseLogin.class, AseDatabase.class, AseUser.class, AseSchema.class, AseProcedureGroup.class,
    AseProcedure.class, AseTrigger.class, AseTable.class, AseIndex.class, AseForeignKey.class);

  private AseMetaModel() {
  }
}
