package com.intellij.database.plan;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.util.DbmsExtension;
import com.intellij.database.util.DdlBuilder;
import com.intellij.database.util.Version;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** "Explain Plan" of a database: registered per DBMS under {@link #EP}. */
public interface ExplainPlanProvider {
  DbmsExtension<ExplainPlanProvider> EP = new DbmsExtension<>("com.intellij.database.explainPlanProvider");

  static @Nullable ExplainPlanProvider forDbms(@NotNull Dbms dbms) {
    return EP.forDbms(dbms);
  }

  /** Whether the plan tree can be had ([run]: with the statement run, "explain analyze"). */
  boolean isSupported(@NotNull Version version, boolean run);

  /** Whether the plan can be had as the server's text. */
  boolean isRawSupported(@NotNull Version version, boolean run);

  @Nullable RawExplainTask createRawExplainTask(@NotNull LocalDataSource dataSource, boolean analyze);

  /** The statements that get the server's plan text: set up, explain, clean up. */
  interface RawExplainTask {
    default @Nullable DataRequest.RawRequest sqlPreExplainPlan(@NotNull DataRequest.OwnerEx owner) {
      return null;
    }

    DdlBuilder sqlExplainPlan(@NotNull DdlBuilder builder, @NotNull String statement);

    default @Nullable DataRequest.RawRequest sqlPostExplainPlan(@NotNull DataRequest.OwnerEx owner) {
      return null;
    }
  }
}
