package com.intellij.database.model.meta;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.families.Family;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.function.Predicate;

/** Finds the elements of a model that references name: by object id, by name in a scope, by a condition. */
public interface BasicResolveAssistant {
  <T extends BasicElement> @NotNull JBIterable<T> findAllById(@Nullable BasicElement root, long objectId, @NotNull BasicMetaReferenceDesc<?, T> meta);

  @NotNull JBIterable<BasicElement> findAllById(@Nullable BasicElement root, long objectId);

  <T extends BasicElement> @NotNull JBIterable<T> findAllByNameInScope(@Nullable BasicElement root, @NotNull String name, BasicMetaObject<? extends T> @NotNull [] targets);

  <T extends BasicElement> @NotNull JBIterable<T> findAllInScope(@Nullable BasicElement root, @NotNull Predicate<T> condition, BasicMetaObject<? extends T> @NotNull [] targets);

  /** Makes the family's elements available (a lazily loaded model loads them); hands the family back. */
  <F extends Family<?>> F access(F family);

  @Nullable BasicElement getParent(@Nullable BasicElement e);
}
