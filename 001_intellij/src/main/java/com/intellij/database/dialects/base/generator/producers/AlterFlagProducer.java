package com.intellij.database.dialects.base.generator.producers;

import com.intellij.database.model.meta.BasicMetaId;

import java.util.Set;

/** Writes one change of an alteration (overridden per change by the producers). */
public interface AlterFlagProducer {
  default void produceFlag(BasicMetaId id, Set<BasicMetaId> produced) {
    ((AlterProducerBase<?>)this).defaultProduceFlag(id);
  }
}
