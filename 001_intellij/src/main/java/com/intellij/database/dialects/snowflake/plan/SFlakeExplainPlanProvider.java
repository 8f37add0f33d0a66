/*
 * Supplies Snowflake plan support for the shared explain machinery. Every plan request gets a new
 * SFlakePlanModelBuilder. Raw explain tasks put the explain keyword in front of the statement.
 * Analyze requests are refused before any task is built.
 */
package com.intellij.database.dialects.snowflake.plan;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dialects.base.plan.AbstractExplainPlanProvider;
import com.intellij.database.dialects.base.plan.AbstractPlanModelBuilder;
import com.intellij.database.plan.ExplainPlanProvider;
import com.intellij.database.util.DdlBuilder;
import com.intellij.database.util.Version;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SFlakeExplainPlanProvider extends AbstractExplainPlanProvider {
  public SFlakeExplainPlanProvider() {
    super(Dbms.SNOWFLAKE);
  }

  @Override
  public @Nullable AbstractPlanModelBuilder<?, ?> createBuilder(@NotNull final Version version, boolean run) {
    // Both version and run are ignored, so every Snowflake version and mode parses plans the same
    // way.
    return new SFlakePlanModelBuilder();
  }

  @Override
  public @Nullable ExplainPlanProvider.RawExplainTask createRawExplainTask(@NotNull LocalDataSource dataSource, boolean analyze) {
    // Throwing here means callers that ask for an analyze plan fail at once instead of sending a
    // query Snowflake would reject.
    if (analyze) {
      throw new UnsupportedOperationException("EXPLAIN ANALYZE is not supported by Snowflake");
    }
    return new RawExplainTask() {
      @Override
      public DdlBuilder sqlExplainPlan(@NotNull DdlBuilder builder, @NotNull String statement)
        throws UnsupportedOperationException, IllegalArgumentException {
        builder.keywords("explain").space();
        // The statement is appended as is, with no quoting or escaping, so "select 1" yields
        // explain followed by "select 1".
        builder.plain(statement);
        return builder;
      }
    };
  }
}
