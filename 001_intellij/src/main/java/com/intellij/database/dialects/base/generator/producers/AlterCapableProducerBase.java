package com.intellij.database.dialects.base.generator.producers;

import com.intellij.database.dialects.base.generator.ElementProducerKt;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.meta.BasicMetaId;
import com.intellij.database.script.generator.ScriptingCapabilities;

import java.util.Set;

/** A producer that alters elements of a kind: rename and comment by default, other changes per producer. */
public interface AlterCapableProducerBase<E extends BasicElement> {
  default ScriptingCapabilities.VersionedCapability<Boolean> canAlter(AlterData<E> data, BasicMetaId prop) {
    return prop.equals(BasicModNamedElement.COMMENT) || prop.equals(BasicModNamedElement.NAME) ? ElementProducerKt.SUPPORTED : ElementProducerKt.UNSUPPORTED;
  }

  default void produceFlag(AlterData<E> data, BasicMetaId id, Set<BasicMetaId> produced) {
    data.produceFlagDefault(null, id);
  }
}
