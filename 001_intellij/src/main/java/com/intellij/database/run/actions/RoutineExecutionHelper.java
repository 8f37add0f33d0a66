/*
 * A per-DBMS extension that turns a routine's call script into a grid data request.
 * Implementations are found through EP by DBMS, so a database without one has no helper.
 */
package com.intellij.database.run.actions;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.datagrid.DataRequest;
import com.intellij.database.datagrid.GridDataRequest;
import com.intellij.database.model.basic.BasicRoutine;
import com.intellij.database.util.DbmsExtension;
import com.intellij.database.util.SearchPath;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Makes the request that runs a routine's call script ("Execute Routine"), per database. */
public interface RoutineExecutionHelper {
  DbmsExtension<RoutineExecutionHelper> EP = new DbmsExtension<>("com.intellij.database.routineExecutionHelper");

  /**
   * The request is built for the given project, data source and owner, and only path may be null.
   */
  @NotNull GridDataRequest makeRequest(@NotNull Project project, @NotNull LocalDataSource dataSource, @NotNull DataRequest.OwnerEx owner,
                                       @NotNull String script, @NotNull BasicRoutine routine, @Nullable SearchPath path);
}
