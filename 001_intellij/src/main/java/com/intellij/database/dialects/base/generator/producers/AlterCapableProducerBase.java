package com.intellij.database.dialects.base.generator.producers;

import com.intellij.database.dialects.base.generator.ElementProducerKt;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.meta.BasicMetaId;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.properties.Password;
import com.intellij.database.script.generator.ScriptingCapabilities;

import java.util.Objects;
import java.util.Set;

/** A producer that alters elements of a kind: each change is written by {@link #produceFlag}, rename and comment by default. */
public interface AlterCapableProducerBase<E extends BasicElement> {
  default ScriptingCapabilities.VersionedCapability<Boolean> canAlter(AlterData<E> data, BasicMetaId prop) {
    return ElementProducerKt.SUPPORTED;
  }

  default void produceFlag(AlterData<E> data, BasicMetaId id, Set<BasicMetaId> produced) {
    data.produceFlagDefault(null, id);
  }

  /** Writes the alteration: every change that is set. */
  default void produceAlter(AlterData<E> data) {
    ((CapableAlter<E>)data).produceAllFlags();
  }

  /** Whether a property of the meta model changed; null leaves it out. */
  default FlagValue checkAlterPropertyFlag(AlterData<E> data, BasicMetaProperty<E, ?> prop) {
    return new FlagValue(prop.getId(), !Objects.equals(prop.get(data.getElement()), prop.get(data.getTo())));
  }

  /** A change to no value is not written. */
  default FlagValue checkAlterNotNullFlag(AlterData<E> data, BasicMetaProperty<E, ?> prop) {
    return new FlagValue(prop.getId(), prop.get(data.getTo()) != null && !Objects.equals(prop.get(data.getElement()), prop.get(data.getTo())));
  }

  /** A password counts as changed when a new one is known. */
  default FlagValue checkAlterPasswordFlag(AlterData<E> data, BasicMetaProperty<E, Password> prop) {
    return checkAlterNotNullFlag(data, prop);
  }
}
