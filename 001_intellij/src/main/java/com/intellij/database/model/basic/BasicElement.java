package com.intellij.database.model.basic;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An element of a database model (made by {@link BasicModelFactory}); seen as an object of its kind under its parent. */
public interface BasicElement extends DasObject {
  String getName();

  @Nullable String getComment();

  @Nullable BasicElement getParent();

  @Override
  default @NotNull ObjectKind getKind() {
    return BasicMetaObject.of(this).getKind();
  }

  @Override
  default @Nullable DasObject getDasParent() {
    return getParent();
  }

  @Override
  default @NotNull JBIterable<? extends DasObject> getDasChildren(@Nullable ObjectKind kind) {
    return JBIterable.from(BasicModelFactory.children(this)).filter(c -> kind == null || kind.equals(c.getKind()));
  }
}
