package com.intellij.database.dialects.base.plan;

import com.intellij.database.Dbms;
import com.intellij.database.plan.ExplainPlanProvider;
import com.intellij.database.util.Version;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A provider that builds the plan tree with a builder of its dialect; by default for plain explains only. */
public abstract class AbstractExplainPlanProvider implements ExplainPlanProvider {
  protected AbstractExplainPlanProvider(@NotNull Dbms dbms) {
  }

  /** The builder of the plan tree for the server's [version]; null when there is none. */
  public abstract @Nullable AbstractPlanModelBuilder<?, ?> createBuilder(@NotNull Version version, boolean run);

  @Override
  public boolean isSupported(@NotNull Version version, boolean run) {
    return !run && createBuilder(version, false) != null;
  }

  @Override
  public boolean isRawSupported(@NotNull Version version, boolean run) {
    return !run;
  }
}
