/*
 * Answers lookups by flattening the whole subtree below a root into a list and filtering it by the
 * objectId property, by exact name, or by a caller's predicate, each narrowed to the requested
 * meta kinds. Nothing is cached, so every call walks the tree again. access hands the family back
 * unchanged, and getParent asks the element itself.
 */
package com.intellij.database.model.meta;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModelFactory;
import com.intellij.database.model.families.Family;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/** Looks elements up by walking the model under the root given. */
public class DefaultResolveAssistant implements BasicResolveAssistant {
  /**
   * Depth-first pre-order, so each child comes before its own descendants. The root itself is left
   * out, and a null root gives an empty list. Recursion goes as deep as the tree.
   */
  private static List<BasicElement> under(@Nullable BasicElement root) {
    List<BasicElement> result = new ArrayList<>();
    if (root == null) return result;
    for (BasicElement c : BasicModelFactory.children(root)) {
      result.add(c);
      result.addAll(under(c));
    }
    return result;
  }

  private static boolean hasId(BasicElement e, long objectId) {
    // Boxing the id means equals matches only a Long value, so an Integer 7 stored under objectId
    // does not match 7L.
    return Long.valueOf(objectId).equals(BasicModelFactory.properties(e).get("objectId"));
  }

  @SuppressWarnings("unchecked")
  private static <T extends BasicElement> JBIterable<T> ofKinds(JBIterable<BasicElement> elements, List<? extends BasicMetaObject<? extends T>> targets) {
    // Kinds must match exactly, because BasicMetaObject.of gives the element's own kind and
    // instances are cached per class. An element of a sub-kind of a target is dropped unless that
    // sub-kind is listed too.
    return (JBIterable<T>)elements.filter(e -> targets.contains(BasicMetaObject.of(e)));
  }

  @Override
  public <T extends BasicElement> @NotNull JBIterable<T> findAllById(@Nullable BasicElement root, long objectId, @NotNull BasicMetaReferenceDesc<?, T> meta) {
    return ofKinds(findAllById(root, objectId), meta.getTargets());
  }

  @Override
  public @NotNull JBIterable<BasicElement> findAllById(@Nullable BasicElement root, long objectId) {
    // An element of any kind passes here; only the three-argument overload narrows by kind.
    return JBIterable.from(under(root)).filter(e -> hasId(e, objectId));
  }

  @Override
  public <T extends BasicElement> @NotNull JBIterable<T> findAllByNameInScope(@Nullable BasicElement root, @NotNull String name,
                                                                             BasicMetaObject<? extends T> @NotNull [] targets) {
    // Names are compared case-sensitively, and elements with a null name never match.
    return ofKinds(JBIterable.from(under(root)).filter(e -> name.equals(e.getName())), Arrays.asList(targets));
  }

  @Override
  public <T extends BasicElement> @NotNull JBIterable<T> findAllInScope(@Nullable BasicElement root, @NotNull Predicate<T> condition,
                                                                       BasicMetaObject<? extends T> @NotNull [] targets) {
    // Kinds are filtered first, so the predicate only sees elements of the target kinds and its
    // cast to T holds.
    JBIterable<T> inScope = ofKinds(JBIterable.from(under(root)), Arrays.asList(targets));
    return inScope.filter(condition::test);
  }

  @Override
  public <F extends Family<?>> F access(F family) {
    return family;
  }

  @Override
  public @Nullable BasicElement getParent(@Nullable BasicElement e) {
    return e == null ? null : e.getParent();
  }
}
