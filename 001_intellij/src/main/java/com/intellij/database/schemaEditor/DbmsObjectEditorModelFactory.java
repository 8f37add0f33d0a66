/*
 * Builds the editor models for one element of the modify-object dialog, one per meta field of its
 * kind. `createModels` copies the field list, lets `hackProperties` adjust it, then takes fields
 * one at a time from the front. Each field goes to the reference path or the property path, and
 * either path may remove further fields from the shared list. A property of type
 * `SequenceIdentity` gets a composite model of four text parts. Any other property gets a single
 * text model. Dialects override the hooks and are looked up through `EP`, with the base class used
 * when none is registered.
 */
package com.intellij.database.schemaEditor;

import com.intellij.database.Dbms;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.meta.BasicMetaField;
import com.intellij.database.model.meta.BasicMetaId;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaReference;
import com.intellij.database.schemaEditor.model.DbEditorModel;
import com.intellij.database.schemaEditor.model.DbEditorModelBase;
import com.intellij.database.schemaEditor.model.DbEditorModelController;
import com.intellij.database.schemaEditor.model.DbModelRef;
import com.intellij.database.schemaEditor.model.applier.DbEmbeddedObjectModelApplier;
import com.intellij.database.schemaEditor.model.applier.DbPropertyModelApplier;
import com.intellij.database.schemaEditor.model.applier.DbSeqIdPropModelApplier;
import com.intellij.database.schemaEditor.model.state.DbSeqIdPropModelState;
import com.intellij.database.schemaEditor.model.state.DbEmbeddedObjectModelState;
import com.intellij.database.schemaEditor.model.state.DbTextModelState;
import com.intellij.database.util.DbmsExtension;
import com.intellij.openapi.util.Condition;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the editor models of the modify-object dialog for an element: one a property, unless a dialect joins
 * several properties into one model (the columns of an index). Registered per DBMS under {@link #EP}.
 */
public class DbmsObjectEditorModelFactory {
  /**
   * Extension point keyed by DBMS; `forDbms` asks it first and uses its result instead of the base
   * behaviour.
   */
  public static final DbmsExtension<DbmsObjectEditorModelFactory> EP = new DbmsExtension<>("com.intellij.database.objectEditorModelFactory");

  protected final Dbms dbms;

  public DbmsObjectEditorModelFactory(@NotNull Dbms dbms) {
    this.dbms = dbms;
  }

  /** The factory registered for the DBMS, else the plain one. */
  public static @NotNull DbmsObjectEditorModelFactory forDbms(@NotNull Dbms dbms) {
    DbmsObjectEditorModelFactory factory = EP.forDbms(dbms);
    // When no factory is registered, a new base instance is built on every call; nothing is
    // cached.
    return factory != null ? factory : new DbmsObjectEditorModelFactory(dbms);
  }

  public @NotNull Dbms getDbms() {
    return dbms;
  }

  /** The models of the element's properties; a model made for one property may take others out of the fields left. */
  public <E extends BasicElement> @NotNull List<DbEditorModel<E, ?>> createModels(@NotNull DbEditorModelController controller,
                                                                                 @NotNull ElementIdentity<E> id) {
    BasicMetaObject<E> meta = id.getMetaObject();
    // A mutable copy, because `hackProperties` and the loop below both change this list, and the
    // meta object's own field list must stay untouched.
    List<BasicMetaField<E>> fields = new ArrayList<>(meta.getFields());
    hackProperties(meta, fields);
    List<DbEditorModel<E, ?>> result = new ArrayList<>();
    // The list is shared with the model builders, so a builder that removes a later field also
    // claims it. For example, with fields [a, b, c], if the model for a removes c, the result
    // holds models for a and b only.
    while (!fields.isEmpty()) {
      BasicMetaField<E> field = fields.remove(0);
      // A field that is also a reference goes to `createReferenceEditorModel`, which dialects can
      // override; the base version treats it as a plain property.
      BasicMetaReference<E, ? extends BasicElement> reference = meta.getReference(field.getId());
      DbEditorModel<E, ?> model = reference != null ? createReferenceEditorModel(controller, id, reference, fields)
                                                    : createPropertyEditorModel(controller, new PropertyModelRequest<>(id, field.getId()), fields);
      // A null from either builder means the field gets no model at all.
      if (model != null) result.add(model);
    }
    return result;
  }

  /** Lets a dialect drop or add the fields its dialog edits. */
  public <E extends BasicElement> void hackProperties(@NotNull BasicMetaObject<E> meta, @NotNull List<BasicMetaField<E>> fields) {
  }

  public <E extends BasicElement, T extends BasicElement> @Nullable DbEditorModel<E, ?> createReferenceEditorModel(@NotNull DbEditorModelController controller,
                                                                                                                @NotNull ElementIdentity<E> id,
                                                                                                                @NotNull BasicMetaReference<E, T> reference,
                                                                                                                @NotNull List<BasicMetaField<E>> fields) {
    // The reference id is used as the property id, so `getPropertyType` and
    // `DbPropertyModelApplier` see the reference by its own id.
    return createPropertyEditorModel(controller, new PropertyModelRequest<>(id, reference.getId()), fields);
  }

  /**
   * The model of a reference edited in place, under [name]: the models of the element it names that pass [filter].
   * [createIfMissing] asks for a new target when there is none; the model stand-in makes no elements, so it is kept only.
   */
  protected <E extends BasicElement, T extends BasicElement> @NotNull DbEditorModel<E, ?> createEmbeddedRefModel(@NotNull DbEditorModelController controller,
                                                                                                                @NotNull ElementIdentity<E> id,
                                                                                                                @NotNull BasicMetaReference<E, T> reference,
                                                                                                                boolean createIfMissing,
                                                                                                                @Nullable Condition<DbModelRef<?, ?>> filter,
                                                                                                                @NotNull String name) {
    // The state stays empty until the applier's reset resolves the target. The reference id
    // becomes the model's internal key.
    return new DbEditorModelBase<>(controller, id, name, new DbEmbeddedObjectModelState<T>(),
                                   new DbEmbeddedObjectModelApplier<E, T>(reference, filter), reference.getId());
  }

  public <E extends BasicElement> @Nullable DbEditorModel<E, ?> createPropertyEditorModel(@NotNull DbEditorModelController controller,
                                                                                         @NotNull PropertyModelRequest<E, ?> req,
                                                                                         @NotNull List<BasicMetaField<E>> fields) {
    BasicMetaId property = req.getPropertyId();
    // Dispatch is on the declared property type, not on the current value, so an element whose
    // identity is still null gets the composite model too.
    if (req.getId().getMetaObject().getPropertyType(property) == SequenceIdentity.class) {
      List<DbEditorModel<E, DbTextModelState>> parts = new ArrayList<>();
      // Parts are created in `PARTS` order, and `DbSeqIdPropModelApplier` matches texts to parts
      // by index, so both lists must keep the same order. Each part's key is "<property>.<part>",
      // for example "identity.start". The `Part` applier does nothing, and the parts are reachable
      // only through the parent's state.
      for (String part : DbSeqIdPropModelApplier.PARTS) {
        parts.add(new DbEditorModelBase<>(controller, req.getId(), part, new DbTextModelState(null), new DbSeqIdPropModelApplier.Part<E, DbTextModelState>(),
                                          new BasicMetaId(property.getName() + "." + part)));
      }
      return new DbEditorModelBase<>(controller, req.getId(), property.getName(), new DbSeqIdPropModelState<>(parts),
                                     new DbSeqIdPropModelApplier<E>(property), property);
    }
    // The text starts as null and is filled by reset. Passing `property` as the internal key makes
    // `modelInternalKey` equal the property id rather than a key derived from the name.
    return new DbEditorModelBase<>(controller, req.getId(), property.getName(), new DbTextModelState(null),
                                   new DbPropertyModelApplier<E>(property), property);
  }
}
