package com.intellij.database.run

import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.dataSource.RemoteProcessInitializer
import com.intellij.database.remote.jdbc.RemoteProcessController
import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.SimpleJavaParameters
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.util.PathsList
import java.sql.SQLException

class ConsoleRunConfiguration(val dataSource: LocalDataSource, val credentials: DatabaseCredentials?, val runContext: RunContext) {
  /** The parameters of the console's remote process: the run context's main class, class path, JDK and tuned parameters. */
  @Throws(ExecutionException::class)
  fun createParameters(project: Project): SimpleJavaParameters = SimpleJavaParameters().also {
    it.mainClass = runContext.getMainClassName()
    runContext.collectClassPath(it.classPath)
    it.jdk = runContext.getSdk()
    runContext.tuneParams(project, it)
  }

  /** Starts the remote process, then lets the registered initializers prepare it. */
  @Throws(ExecutionException::class)
  suspend fun start(project: Project): RemoteProcess {
    val process = RemoteProcess(createParameters(project).toCommandLine().createProcess())
    for (initializer in RemoteProcessInitializer.EP_NAME.extensionList) {
      initializer.initProcess(process, dataSource, this, project)
    }
    return process
  }

  /** A running remote JDBC process, driven through its input: a line for each value of a command. */
  class RemoteProcess(private val process: Process) : RemoteProcessController {
    private val input = process.outputStream.bufferedWriter()
    private val output = process.inputStream.bufferedReader()

    override fun setAuthenticatorPassword(name: String, password: CharArray) = send("auth", name, String(password))

    /** Opens the data source's connection in the process; the driver's error is thrown. */
    fun connect(url: String, user: String?, password: String?) {
      send("connect", url, user ?: "", password ?: "")
      val answer = output.readLine() ?: "ERROR The JDBC process has ended"
      if (answer != "OK") throw SQLException(answer.removePrefix("ERROR "))
    }

    fun destroy() = process.destroy()

    private fun send(vararg lines: String) {
      for (line in lines) input.appendLine(line)
      input.flush()
    }
  }

  /** How the remote process of a console is launched: its main class, class path, JDK and parameters. */
  interface RunContext {
    fun getMainClassName(): String

    fun collectClassPath(cp: PathsList)

    fun getSdk(): Sdk?

    @Throws(ExecutionException::class)
    fun tuneParams(project: Project, params: SimpleJavaParameters)

    companion object {
      @JvmField
      val PARAMETERS_TUNERS: ExtensionPointName<ConsoleRunContextParametersTuner> = ExtensionPointName.create("com.intellij.database.consoleRunContextParametersTuner")
    }
  }
}
