/*
 * Explain-plan support for Sybase ASE, including a raw mode in which the server prints its plan
 * while session options are temporarily changed. The raw task works in three ordered steps. First,
 * the pre step records which options were already on and switches statement caching off, showplan
 * on and, when not analyzing, noexec on. Next the statement is sent followed by go. Finally, the
 * post step undoes only the changes the pre step made. The myActive field carries the recorded
 * options from the pre step to the post step, so the two steps must run in that order.
 */
package com.intellij.database.dialects.sybase.plan;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.DatabaseConnectionCore;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.connection.statements.BarrenStatement;
import com.intellij.database.dataSource.connection.statements.SmartStatementFactoryService;
import com.intellij.database.dataSource.connection.statements.StandardResultsProcessors;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.dialects.base.plan.AbstractExplainPlanProvider;
import com.intellij.database.dialects.base.plan.AbstractPlanModelBuilder;
import com.intellij.database.plan.ExplainPlanProvider;
import com.intellij.database.util.DdlBuilder;
import com.intellij.database.util.Version;
import com.intellij.openapi.util.text.StringUtil;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AseExplainPlanProvider extends AbstractExplainPlanProvider {
  public AseExplainPlanProvider() {
    super(Dbms.SYBASE);
  }

  @Override
  public AbstractPlanModelBuilder<?, ?> createBuilder(@NotNull Version version, boolean run) {
    // The same builder is returned whatever the version or run flag.
    return new AsePlanModelBuilder();
  }

  @Override
  public @Nullable ExplainPlanProvider.RawExplainTask createRawExplainTask(@NotNull LocalDataSource dataSource, boolean analyze) {
    return new ExplainPlanProvider.RawExplainTask() {
      // session options that were already switched on before the explain; restored afterwards
      private Set<String> myActive = Collections.emptySet();

      @Override
      public @NotNull DataRequest.RawRequest sqlPreExplainPlan(@NotNull DataRequest.OwnerEx owner) throws UnsupportedOperationException, IllegalArgumentException {
        return new DataRequest.RawRequest(owner) {
          @Override
          public void processRaw(DataRequest.Context context, DatabaseConnectionCore connection) throws Exception {
            // Captured before any change so the post step knows what to restore; for example, if
            // showplan was already on, it is neither switched on here nor off later.
            myActive = collectActiveFlags(connection, "statement_cache", "showplan");
            StringBuilder script = new StringBuilder();
            // Only options that differ from the wanted state are changed, so the script can end up
            // empty when analyzing with caching off and showplan already on.
            if (myActive.contains("statement_cache")) script.append("set statement_cache off\n");
            if (!myActive.contains("showplan")) script.append("set showplan on\n");
            // With noexec on, the server compiles the statement and shows its plan without
            // executing it.
            if (!analyze) script.append("set noexec on\n");
            // All needed switches are sent together as one batch.
            SmartStatementFactoryService.getInstance().poweredBy(connection).simple().barren().quiet().execute(script.toString());
          }
        };
      }

      @Override
      public DdlBuilder sqlExplainPlan(@NotNull DdlBuilder builder, @NotNull String statement) throws UnsupportedOperationException, IllegalArgumentException {
        // The go line ends the batch, so the statement runs as its own batch under the settings
        // made by the pre step.
        builder
          .plain(statement).newLine()
          .keywords("go").newLine();
        return builder;
      }

      @Override
      public DataRequest.RawRequest sqlPostExplainPlan(@NotNull DataRequest.OwnerEx owner) throws UnsupportedOperationException, IllegalArgumentException {
        return new DataRequest.RawRequest(owner) {
          @Override
          public void processRaw(DataRequest.Context context, DatabaseConnectionCore connection) throws Exception {
            BarrenStatement.QuietBarrenStatement<String> stmt = SmartStatementFactoryService.getInstance().poweredBy(connection).simple().barren().quiet();
            // Each change from the pre step is reversed under the same condition that made it, so
            // options the session already had stay as they were.
            if (!analyze) stmt.execute("set noexec off");
            if (!myActive.contains("showplan")) stmt.execute("set showplan off");
            if (myActive.contains("statement_cache")) stmt.execute("set statement_cache on");
          }
        };
      }
    };
  }

  @Override
  public boolean isSupported(@NotNull Version version, boolean run) {
    // Both explain modes are reported as available for every version.
    return true;
  }

  @Override
  public boolean isRawSupported(@NotNull Version version, boolean run) {
    return true;
  }


  static Set<String> collectActiveFlags(@NotNull DatabaseConnectionCore connection, String... flags) throws SQLException {
    return SmartStatementFactoryService.getInstance().poweredBy(connection).simple().noisy().execute(
      "select n.name\n" +
      "from master.dbo.spt_values n\n" +
      "         join master.dbo.spt_values v\n" +
      "              on v.type = 'P' and n.type = 'N' and n.number = v.number\n" +
      "where v.low <= datalength(@@options)\n" +
      "  and convert(tinyint, substring(@@options, v.low, 1)) & v.high != 0\n" +
      "  and n.name in (" + StringUtil.join(flags, (flag) -> "'" + flag + "'", ", ") + ")",
      StandardResultsProcessors.collectStrings(new HashSet<>(), 1)
    );
  }
}
