/*
 * Builds the call request that runs a DB2 routine from a script. It registers the routine's output
 * values as out parameters with consecutive JDBC positions, putting the routine result first. It
 * then wraps the script and those parameters into a single call statement bound to the given
 * search path.
 */
package com.intellij.database.dialects.db2.generator

import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.connection.statements.CallableStatementData.SimpleOutParameter
import com.intellij.database.datagrid.DataRequest
import com.intellij.database.datagrid.DataRequest.CallRequest.Statement
import com.intellij.database.datagrid.DataRequest.newCallRequest
import com.intellij.database.datagrid.GridDataRequest
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.run.actions.RoutineExecutionHelper
import com.intellij.database.util.SearchPath
import com.intellij.openapi.project.Project
import java.sql.Types

class Db2RoutineExecutionHelper : RoutineExecutionHelper {
  override fun makeRequest(project: Project, dataSource: LocalDataSource, owner: DataRequest.OwnerEx, script: String, routine: BasicRoutine, path: SearchPath?): GridDataRequest {
    val outParameters = ArrayList<SimpleOutParameter>()
    // JDBC parameter positions start at 1, and each registered parameter takes the next one. For
    // example, a routine with a result and two out arguments gets RESULT at 1 and the out
    // arguments at 2 and 3.
    var index = 1
    // the routine result always goes first among the out parameters
    routine.arguments.firstOrNull { it.argumentDirection.isReturnOrResult }?.let { _ ->
      outParameters.add(0, SimpleOutParameter(index++, Types.BLOB, 0, "RESULT"))
    }
    routine.arguments.forEach {
      if (it.argumentDirection.isOut) {
        // Every out parameter is registered as BLOB with scale 0 and keeps the argument's name, so
        // the grid reads it by that name.
        outParameters.add(SimpleOutParameter(index++, Types.BLOB, 0, it.name))
      }
    }

    val statement = Statement(script, outParameters)
    return newCallRequest(owner, listOf(statement), path)
  }
}
