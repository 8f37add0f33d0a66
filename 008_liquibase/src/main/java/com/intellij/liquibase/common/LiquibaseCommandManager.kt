/*
 * Runs Liquibase operations for a project: applying a changelog, rendering update SQL, taking JSON
 * snapshots, and generating init or diff changelogs, either to files or as text. createDatabase
 * turns a DbProperties into a Liquibase Database and a composite resource accessor that reads from
 * the file system first and then from a driver-aware class loader. LiquibaseDbCommandProcessor
 * wraps that call in runWithPluginClassLoader and always rolls back and closes the database after
 * the action. Changelog generation writes into a File under a progress task, and getChangeLogTag
 * reads the root XmlTag back through PSI. The version helpers take the Liquibase version from
 * settings, from a detected project library, or from the bundled parser's schema version, in that
 * order.
 */
package com.intellij.liquibase.common

import com.intellij.jpa.jpb.model.core.model.dbprop.DbProperties
import com.intellij.jpa.jpb.model.core.model.dbprop.H2DbProperties
import com.intellij.jpa.jpb.model.core.model.dbprop.HsqlFileDbProperties
import com.intellij.jpa.jpb.model.core.model.dbprop.MockDbProperties
import com.intellij.jpa.jpb.model.core.model.dbprop.MySqlDbProperties
import com.intellij.jpa.jpb.model.core.model.dbprop.OfflineDbProperties
import com.intellij.jpa.jpb.model.core.model.dbprop.UnknownDbProperties
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.core.util.CanceledProgressAction
import com.intellij.jpa.jpb.model.core.util.HProgressManager
import com.intellij.jpa.jpb.model.dbdrivers.DbDriversManager
import com.intellij.jpa.jpb.model.util.DbUtils
import com.intellij.jpa.jpb.model.util.DiffHelper
import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.SearchHelper
import com.intellij.liquibase.common.config.DatabaseMigrationConfig
import com.intellij.liquibase.common.msg.LiquibaseResourceBundle
import com.intellij.liquibase.common.util.showDiffGenerationGroupNotification
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.command.undo.UndoUtil
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.OrderRootType
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.roots.libraries.Library
import com.intellij.openapi.roots.libraries.LibraryUtil
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.InvalidVirtualFileAccessException
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.util.text.SemVer

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.StringWriter
import java.nio.charset.StandardCharsets
import java.nio.file.Path
import java.nio.file.Paths
import java.sql.SQLException
import java.util.concurrent.CancellationException

import liquibase.CatalogAndSchema
import liquibase.Contexts
import liquibase.LabelExpression
import liquibase.Liquibase
import liquibase.Scope
import liquibase.command.CommandScope
import liquibase.command.core.DiffChangelogCommandStep
import liquibase.command.core.GenerateChangelogCommandStep
import liquibase.command.core.InternalSnapshotCommandStep
import liquibase.command.core.helpers.DbUrlConnectionCommandStep
import liquibase.command.core.helpers.DiffOutputControlCommandStep
import liquibase.command.core.helpers.PreCompareCommandStep
import liquibase.command.core.helpers.ReferenceDbUrlConnectionCommandStep
import liquibase.database.Database
import liquibase.diff.compare.CompareControl
import liquibase.diff.output.DiffOutputControl
import liquibase.exception.ChangeLogParseException
import liquibase.exception.CommandExecutionException
import liquibase.exception.DatabaseException
import liquibase.exception.LiquibaseException
import liquibase.ext.intellij.database.IntellijDatabase
import liquibase.integration.commandline.CommandLineUtils
import liquibase.parser.core.xml.XMLChangeLogSAXParser
import liquibase.resource.ClassLoaderResourceAccessor
import liquibase.resource.CompositeResourceAccessor
import liquibase.resource.FileSystemResourceAccessor

/**
 * Registered once per project. All database work goes through createDatabase, and callers either
 * close the result themselves or let LiquibaseDbCommandProcessor do it.
 */
@Service(Service.Level.PROJECT)
class LiquibaseCommandManager(val project: Project) {

    companion object {
        /**
         * Resolves the per-project instance through the platform service container.
         */
        @JvmStatic
        fun getInstance(project: Project): LiquibaseCommandManager = project.service()

        /**
         * Class name that findLiquibaseLibrary searches for to find the project library that holds
         * Liquibase.
         */
        const val LIQUIBASE_COMMANDLINE_MAIN_CLASS = "liquibase.integration.commandline.Main"
        const val LIQUIBASE_COORDINATES = "org.liquibase:liquibase-core"
        const val DB_CHANGELOG_TABLE_NAME = "DATABASECHANGELOGLOCK"
        /**
         * Upper bound used by getLiquibaseSupportedVersion, and the value that stands in for
         * "latest" in getInnerLiquibaseVersion.
         */
        private const val LATEST_VERSION: String = "4.23.2"

        /**
         * Matches a type, newDataType or columnDataType attribute whose value starts with "$",
         * with optional spaces around "=". Group 1 takes everything after the "$" up to the
         * closing quote, so type = "${idType}" yields {idType}.
         */
        val PROPERTY_TYPE_PATTERN = Regex("(?:type|newDataType|columnDataType)\\s*?=\\s*?\"\\$(.+?)\"")

        private val log = logger<LiquibaseCommandManager>()
    }

    /**
     * Holds the settings for one database session. baseDir becomes the file-system root for
     * resources, and realConnectionRequired forces a JDBC database instead of the factory-backed
     * one.
     */
    inner class LiquibaseDbCommandProcessor(
        val dbProperties: DbProperties,
        private val baseDir: String? = null,
        private val realConnectionRequired: Boolean = false
    ) {
        /**
         * The database is rolled back and closed even when the action throws. A DatabaseException
         * during that cleanup is rethrown as IllegalStateException, and by Kotlin finally rules it
         * takes the place of any exception the action threw.
         */
        fun run(action: (Database, CompositeResourceAccessor) -> Unit) {
            runWithPluginClassLoader {
                // Declared outside the try so the finally block can reach it. It stays null if
                // createDatabase throws, and then nothing is closed.
                var database: Database? = null
                try {
                    val (database1, fileOpener) = createDatabase(dbProperties, baseDir, realConnectionRequired)
                    database = database1
                    action(database1, fileOpener)
                } finally {
                    try {
                        database?.let {
                            // Rolling back before closing drops any uncommitted work the action
                            // left open.
                            it.rollback()
                            it.close()
                        }
                    } catch (e: DatabaseException) {
                        throw IllegalStateException(LiquibaseResourceBundle.message("problem.closing.connection"))
                    }
                }
            }
        }
    }

    /**
     * Uses no base directory and no real-connection requirement, so createDatabase may return a
     * factory-backed database instead of a JDBC one.
     */
    fun runLiquibaseDbCommandProcessor(dbProperties: DbProperties, action: (Database, CompositeResourceAccessor) -> Unit) {
        LiquibaseDbCommandProcessor(dbProperties).run(action)
    }

    /**
     * Loads the HSQLDB driver explicitly before DbUtils opens the connection, then empties the
     * lock table so a stale Liquibase lock does not block the next run.
     */
    fun cleanDbChangeLogLock(dbProperties: HsqlFileDbProperties) {
        DbDriversManager.getInstance(project).loadDriver("org.hsqldb.jdbc.JDBCDriver")
        DbUtils.openConnection(project, dbProperties).use { connection ->
            connection.createStatement().use { statement ->
                try {
                    statement.executeUpdate("DELETE FROM DATABASECHANGELOGLOCK;")
                } catch (e: Exception) {
                    // A missing lock table is expected before Liquibase has ever run here. A
                    // warning is logged only when the error is not an SQLException whose message
                    // contains both "not found" and the table name, ignoring case.
                    if (e !is SQLException || e.message?.contains("not found", true) != true || e.message?.contains("DATABASECHANGELOGLOCK", true) != true) {
                        log.warn("Exception during cleaning DATABASECHANGELOGLOCK", e)
                    }
                }
            }
        }
    }

    /**
     * changeLogPath is relative to a root. changeLogClassPath is that root, either a source
     * directory or the path of a jar.
     */
    data class ChangeLogInfo(val changeLogPath: String, val changeLogClassPath: String)

    /**
     * Runs in a read action. Local files are resolved against their source root, or their parent
     * directory if there is none. Other files are taken to live in a library jar. Returns null
     * when no root can be found.
     */
    fun resolveChangeLogInfo(changeLogFile: VirtualFile): ChangeLogInfo? = runReadAction {
        if (changeLogFile.fileSystem is LocalFileSystem) {
            val changeLog = PsiManager.getInstance(project).findFile(changeLogFile) ?: return@runReadAction null
            val sourceRoot = HPsiUtil.getSourceRoot(changeLog) ?: changeLog.parent
            if (sourceRoot == null) {
                log.warn("Unable to find changelog source root.")
                return@runReadAction null
            }

            val changeLogPath =
                Paths.get(sourceRoot.virtualFile.path).relativize(Paths.get(changeLog.virtualFile.path)).toString()
            return@runReadAction ChangeLogInfo(changeLogPath, sourceRoot.virtualFile.path)
        } else {
            val searchHelper = SearchHelper.getInstance(project)
            @Suppress("DEPRECATION") val library = searchHelper.findLibraryContainingFile(changeLogFile)
            // Takes the first CLASSES root of the library and maps it to the jar file. The result
            // is null if the library has no such root or the root is not inside a jar.
            val libraryVirtualFile = library?.getFiles(OrderRootType.CLASSES)?.firstOrNull()?.let { VfsUtil.getVirtualFileForJar(it) }
            if (libraryVirtualFile == null) {
                log.warn("Unable to find changelog owner library.")
                return@runReadAction null
            }

            // The path is built from the archive root with '/' separators, so a file at the jar
            // root under db/master.xml gives db/master.xml.
            val changeLogPath = VfsUtil.findRelativePath(VfsUtil.getRootFile(changeLogFile), changeLogFile, '/') ?: run {
                log.warn("Unable to determine changelog path.")
                return@runReadAction null
            }

            return@runReadAction ChangeLogInfo(changeLogPath, libraryVirtualFile.path)
        }
    }

    /**
     * Applies the changelog through the bundled Liquibase. A real JDBC connection is always
     * requested here, so the factory-backed model is never used for updates.
     */
    fun updateUsePluginLiquibase(
        changeLogFile: String,
        dbProperties: DbProperties,
        contexts: String? = null,
        labels: String? = null,
        fileSystemBaseDir: String
    ) {
        LiquibaseDbCommandProcessor(dbProperties, fileSystemBaseDir, true).run { database, fileOpener ->
            Liquibase(changeLogFile, fileOpener, database).update(
                Contexts(contexts),
                LabelExpression(
                    labels
                ),
                true
            )
        }
    }

    /**
     * Uses the Writer overload of update, which renders SQL into the writer instead of executing
     * it. Contexts and labels filter the changesets exactly as in updateUsePluginLiquibase.
     */
    fun generateUpdateSql(
        changeLogFile: String,
        dbProperties: DbProperties,
        contexts: String? = null,
        labels: String? = null,
        fileSystemBaseDir: String? = null
    ): String {
        return StringWriter().use { writer ->
            LiquibaseDbCommandProcessor(dbProperties, fileSystemBaseDir, true).run { database, fileOpener ->
                Liquibase(changeLogFile, fileOpener, database).update(
                    Contexts(contexts),
                    LabelExpression(labels),
                    writer
                )
            }

            // Read only after run has returned, so the text is complete and the connection is
            // already closed.
            writer.toString()
        }
    }

    /**
     * Returns null for a null library. A library with no CLASSES root throws
     * IllegalStateException. Otherwise returns the absolute path of the first root.
     */
    fun getLibraryPath(library: Library?) = runReadAction {
        if (library == null) return@runReadAction null
        val file = library.getFiles(OrderRootType.CLASSES).firstOrNull()
            ?: throw IllegalStateException("Liquibase library not found")
        return@runReadAction VfsUtilCore.virtualToIoFile(file).absolutePath
    }

    /**
     * The processor opens the target database, and the closure builds the source database as the
     * reference. Liquibase then writes changes that would bring the target in line with the
     * source. The resource accessor passed to the closure is not used.
     */
    fun generateDiffChangeLogTag(sourceDbProperties: DbProperties, targetDbProperties: DbProperties): XmlTag? {
        val progressTitle = LiquibaseResourceBundle.message("generate.liquibase.diff.change.log")
        return generateChangeLogTag(progressTitle) { tempChangeLogFile ->
            generateDiffChangeLog(tempChangeLogFile.absolutePath, targetDbProperties) { fileOpener ->
                createDatabase(sourceDbProperties).first
            }
        }
    }

    /**
     * Writes a changelog that diffs the configured database, used as reference, against a
     * JpaMockDatabase of the same type, used as target.
     */
    fun generateInitChangeLogTag(dbProperties: DbProperties): XmlTag? {
        val progressTitle = LiquibaseResourceBundle.message("generate.liquibase.init.change.log")
        return generateChangeLogTag(progressTitle) { tempChangeLogFile ->
            generateInitChangeLog(tempChangeLogFile.absolutePath, dbProperties)
        }
    }

    /**
     * Runs the closure synchronously under a cancelable progress, with this manager passed in. The
     * closure fills a File through the given action and returns the resulting XmlTag, or null.
     */
    private fun generateChangeLogTag(progressTitle: String, generateChangeLogAction: (File) -> Unit): XmlTag? {
        return HProgressManager.getInstance(project).runProcessWithCanceledProgressSynchronously(
            LiquibaseCommandManagerGenerateChangeLogTagClosure(
                progressTitle,
                generateChangeLogAction,
                this
            )
        )
    }

    /**
     * Cancellation is reported as a warning notification instead of being propagated. Any other
     * exception from the snapshot still reaches the caller.
     */
    fun generateSnapshot(outputFile: String, dbProperties: DbProperties) {
        try {
            HProgressManager.getInstance(project).runProcessWithCanceledProgressSynchronously(object :
                CanceledProgressAction<Unit> {
                override val progressTitle: String = LiquibaseResourceBundle.message("generate.liquibase.snapshot")

                override fun compute() {
                    LiquibaseDbCommandProcessor(dbProperties).run { database, _ ->
                        this@LiquibaseCommandManager.generateSnapshot(outputFile, database)
                    }
                }

                // Formats the finishing text from the elapsed-timer index passed in by the
                // progress manager.
                override fun completeIndicatorText(timerIdx: Int): String {
                    return LiquibaseResourceBundle.message("generation.time", timerIdx)
                }
            })
        } catch (e: CancellationException) {
            showDiffGenerationGroupNotification(
                project,
                LiquibaseResourceBundle.message("generating.snapshot.canceled"), NotificationType.WARNING
            )
        }
    }

    /**
     * Takes the snapshot on an already open database. The caller keeps ownership and must close
     * it.
     */
    fun generateSnapshot(outputFile: String, database: Database) {
        val snapshotCommandResult = generateSnapshot(database)
        saveSnapshot(snapshotCommandResult, outputFile)
    }

    /**
     * Prints the result, writes it as UTF-8 and replaces any existing file. getOutputStream
     * creates missing parent directories first.
     */
    fun saveSnapshot(snapshotCommandResult: SnapshotCommandResult, outputFile: String) {
        val result = snapshotCommandResult.print()
        val outputWriter = OutputStreamWriter(getOutputStream(outputFile), StandardCharsets.UTF_8)
        outputWriter.write(result)
        outputWriter.flush()
        outputWriter.close()
    }

    /**
     * Runs the snapshot step under the command name "jpaInternalSnapshot" in JSON format. It is
     * limited to the default schema when there is one, and a null schema list is passed otherwise.
     */
    fun generateSnapshot(database: Database): SnapshotCommandResult {
        val commandScope = CommandScope("jpaInternalSnapshot")
        commandScope.addArgumentValue(InternalSnapshotCommandStep.DATABASE_ARG, database)
        commandScope.addArgumentValue(InternalSnapshotCommandStep.SCHEMAS_ARG, getDbSchemas(database))
        commandScope.addArgumentValue(InternalSnapshotCommandStep.SERIALIZER_FORMAT_ARG, "json")
        // execute is asserted to return results, and those are wrapped together with the scope for
        // later printing.
        val results = commandScope.execute()!!
        return SnapshotCommandResult(commandScope, results)
    }

    /**
     * Example: default schema "PUBLIC" gives a single CatalogAndSchema(null, "PUBLIC") adjusted by
     * Liquibase customize for this database. A null or blank name gives null.
     */
    private fun getDbSchemas(database: Database): Array<CatalogAndSchema>? {
        return database.defaultSchema.schemaName?.takeIf { it.isNotBlank() }
            ?.let { arrayOf<CatalogAndSchema>(CatalogAndSchema(null, it.trim()).customize(database)) }
    }

    /**
     * The false flag truncates an existing file instead of appending. An IOException is logged
     * with the path and then rethrown.
     */
    private fun getOutputStream(outputFile: String): OutputStream {
        try {
            FileUtil.createParentDirs(File(outputFile))
            return FileOutputStream(outputFile, false)
        } catch (e: IOException) {
            log.warn("Could not create output file '$outputFile'.")
            throw e
        }
    }

    /**
     * Does not use LiquibaseDbCommandProcessor, so it runs in the plugin class loader itself and
     * closes the database in its own finally block.
     */
    private fun generateInitChangeLog(changeLogFile: String, dbProperties: DbProperties) {
        runWithPluginClassLoader {
            val database = createDatabase(dbProperties).first
            try {
                // With every filter argument null, the comparisons come from the database alone.
                val schemaComparisons =
                    CompareControl.computeSchemas(null, null, null, null, null, null, null, database).finalSchemaComparisons
                // The three false flags leave catalog, schema and tablespace names out of the
                // generated changes.
                val diffOutputControl =
                    DiffOutputControl(false, false, false, schemaComparisons)
                val jpaDatabase = JpaMockDatabase(dbProperties.type)
                doDiffToChangeLog(changeLogFile, null, database, jpaDatabase, diffOutputControl, schemaComparisons)
            } finally {
                database.rollback()
                database.close()
            }
        }
    }

    private fun generateDiffChangeLog(
        changeLogFile: String,
        commandDbProperties: DbProperties,
        referenceDatabaseCreator: (CompositeResourceAccessor) -> Database
    ) {
        // The processor closes the target database. The reference database is created here, after
        // the comparison settings, and closed by this method's own finally block.
        LiquibaseDbCommandProcessor(commandDbProperties).run { database, fileOpener ->
            val schemaComparisons =
                CompareControl.computeSchemas(null, null, null, null, null, null, null, database).finalSchemaComparisons
            val diffOutputControl =
                DiffOutputControl(false, false, false, schemaComparisons)
            val referenceDatabase = referenceDatabaseCreator(fileOpener)
            try {
                doDiffToChangeLog(changeLogFile, null, referenceDatabase, database, diffOutputControl, schemaComparisons)
            } finally {
                referenceDatabase.rollback()
                referenceDatabase.close()
            }
        }
    }

    /**
     * Returns one changelog text per schema. The first is for the default schema (null). Then
     * comes one for each schema of the IntellijDatabase, taken from the reference or else the
     * target, skipping the target's default schema name, ignoring case. With no IntellijDatabase
     * the list has exactly one entry.
     */
    fun generateDiffChangeLogText(referenceDatabase: Database, targetDatabase: Database): List<String> {
        val intellijDatabase = (referenceDatabase as? IntellijDatabase) ?: targetDatabase as? IntellijDatabase
        val result = mutableListOf<String>()

        result.add(diffChangelogToSchemaText(null, targetDatabase, intellijDatabase, referenceDatabase))
        intellijDatabase?.allSchemaNames
            ?.forEach { schema ->
                if (!schema.equals(targetDatabase.defaultSchemaName, true))
                    result.add(diffChangelogToSchemaText(schema, targetDatabase, intellijDatabase, referenceDatabase))
            }

        return result
    }

    private fun diffChangelogToSchemaText(
        schema: String?,
        targetDatabase: Database,
        intellijDatabase: IntellijDatabase?,
        referenceDatabase: Database
    ): String {
        // The base comparisons for the given schema are extended with one entry per
        // IntellijDatabase schema by getSchemaComparisons.
        val schemaComparisons =
            CompareControl.computeSchemas(schema, null, null, null, null, null, null, targetDatabase).finalSchemaComparisons
                .let { getSchemaComparisons(intellijDatabase, it) }
        // Schema names are included only when more than one schema is compared, so changes from
        // different schemas stay apart in the text.
        val diffOutputControl =
            DiffOutputControl(false, schemaComparisons.size > 1, false, schemaComparisons)

        val outputStream = ByteArrayOutputStream()
        doDiffToChangeLog(null, outputStream, referenceDatabase, targetDatabase, diffOutputControl, schemaComparisons)
        // Converts the bytes with the platform default charset.
        return String(outputStream.toByteArray())
    }

    private fun doDiffToChangeLog(
        changeLogFile: String?,
        outputStream: OutputStream?,
        referenceDatabase: Database,
        targetDatabase: Database,
        diffOutputControl: DiffOutputControl,
        finalSchemaComparisons: Array<CompareControl.SchemaComparison>
    ) {
        // Runs under the command name "jpaDiffChangelog". The target goes in as the main database
        // argument, and the reference is added by completeGenerateChangelogArguments.
        val scope = CommandScope("jpaDiffChangelog").apply {
            addArgumentValue(DbUrlConnectionCommandStep.DATABASE_ARG, targetDatabase)

            completeGenerateChangelogArguments(
                this,
                referenceDatabase,
                finalSchemaComparisons,
                changeLogFile,
                outputStream,
                diffOutputControl
            )
        }

        // CommandExecutionException is wrapped in LiquibaseException for callers. Other exceptions
        // pass through unchanged.
        try {
            scope.execute()
        } catch (e: CommandExecutionException) {
            throw LiquibaseException(e)
        }
    }

    /**
     * Passes an empty snapshot-type array, no object filter, comparisons built from the given
     * schemas, and the output-control flags. Output files are always overwritten.
     */
    private fun completeGenerateChangelogArguments(
        scope: CommandScope,
        database: Database,
        finalSchemaComparisons: Array<CompareControl.SchemaComparison>,
        changeLogFile: String?,
        outputStream: OutputStream?,
        diffOutputControl: DiffOutputControl
    ) {
        scope.addArgumentValue(ReferenceDbUrlConnectionCommandStep.REFERENCE_DATABASE_ARG, database)
            .addArgumentValue(PreCompareCommandStep.SNAPSHOT_TYPES_ARG, arrayOf<Class<*>>())
            .addArgumentValue(PreCompareCommandStep.COMPARE_CONTROL_ARG, CompareControl(finalSchemaComparisons, null as String?))
            .addArgumentValue(PreCompareCommandStep.OBJECT_CHANGE_FILTER_ARG, null)
            .addArgumentValue(DiffOutputControlCommandStep.INCLUDE_CATALOG_ARG, diffOutputControl.includeCatalog)
            .addArgumentValue(DiffOutputControlCommandStep.INCLUDE_SCHEMA_ARG, diffOutputControl.includeSchema)
            .addArgumentValue(DiffOutputControlCommandStep.INCLUDE_TABLESPACE_ARG, diffOutputControl.includeTablespace)
            .addArgumentValue(GenerateChangelogCommandStep.OVERWRITE_OUTPUT_FILE_ARG, true).apply {
                // A file argument is added only when a path is given. Text output goes to the
                // stream, or to System.out when no stream is passed.
                changeLogFile?.let { addArgumentValue(DiffChangelogCommandStep.CHANGELOG_FILE_ARG, it) }
                setOutput(outputStream ?: System.out)
            }
    }

    /**
     * Appends to the input one comparison per IntellijDatabase schema, with the same name on both
     * sides and the catalog of the first reference schema, or "DEFAULT" when there is none.
     * Example: [PUBLIC] with schemas A and B gives three comparisons. An empty input or a null
     * database returns the input unchanged.
     */
    private fun getSchemaComparisons(
        intellijDatabase: IntellijDatabase?,
        schemaComparisons: Array<CompareControl.SchemaComparison>
    ): Array<CompareControl.SchemaComparison> {
        if (intellijDatabase == null) return schemaComparisons

        val firstSchema = schemaComparisons.firstOrNull() ?: return schemaComparisons
        return intellijDatabase.allSchemaNames.map { schemaName ->
            CompareControl.SchemaComparison(
                CatalogAndSchema(
                    firstSchema.referenceSchema?.catalogName ?: "DEFAULT",
                    schemaName
                ),
                CatalogAndSchema(
                    firstSchema.referenceSchema?.catalogName ?: "DEFAULT",
                    schemaName
                )
            )
        }.let { schemaComparisons + it.toTypedArray() }
    }

    /**
     * Joins host and database name, each trimmed, with "/". A leading "~/" or "~\" is replaced by
     * user.home, so host "~/data" and name "app" become <user.home>/data/app. A result that is
     * still relative throws IllegalStateException with the URL in the message.
     */
    fun getHsqlDbAbsolutePath(hsqlFileDbProperties: HsqlFileDbProperties, module: Module): Path {
        val hsqlDbPath = "${hsqlFileDbProperties.host!!.trim()}/${hsqlFileDbProperties.databaseName.trim()}"

        val readyHsqlDbPath =
            if (hsqlDbPath.startsWith("~/") || hsqlDbPath.startsWith("~\\")) {
                "${System.getProperty("user.home")}/${hsqlDbPath.substring(2)}"
            } else {
                hsqlDbPath
            }

        return Paths.get(readyHsqlDbPath).apply {
            if (!isAbsolute) {
                throw IllegalStateException(
                    LiquibaseResourceBundle.message("hsqldb.file.path.not.absolute", hsqlFileDbProperties.url ?: "null")
                )
            }
        }
    }

    /**
     * Looks the file up with a VFS refresh so a file just written to disk is found. Undo is turned
     * off for it, and the root tag is read in a read action. Returns null when the file is missing
     * or is not XML.
     */
    fun getChangeLogTag(changeLogFile: File): XmlTag? {
        val psiManager = PsiManager.getInstance(project)
        val file = VfsUtil.findFileByIoFile(changeLogFile, true) ?: return null
        UndoUtil.disableUndoFor(file)

        return ReadAction.compute<XmlTag?, Throwable> {
            val changeLogXml = psiManager.findFile(file) as? XmlFile

            changeLogXml?.rootTag
        }
    }

    /**
     * Searches all project and library classes for the configured driver class. For MySQL it falls
     * back to the MariaDB driver. Returns the qualified name found, or null, including for mock
     * and unknown properties.
     */
    fun getDbPropertiesDriverFromProject(dbProperties: DbProperties) = runReadAction {
        when (dbProperties) {
            is MockDbProperties, is UnknownDbProperties -> null
            else -> {
                val allScope = GlobalSearchScope.allScope(project)
                var driverClass = JavaPsiFacade.getInstance(project).findClass(dbProperties.driver, allScope)
                if (driverClass == null && dbProperties is MySqlDbProperties) {
                    driverClass = JavaPsiFacade.getInstance(project).findClass("org.mariadb.jdbc.Driver", allScope)
                }

                driverClass?.qualifiedName
            }
        }
    }

    /**
     * Mock, unknown and offline properties skip loading and return null. Otherwise the driver is
     * registered with DbDriversManager and its class name returned. The declared
     * ClassNotFoundException comes from that load.
     */
    @Throws(ClassNotFoundException::class)
    fun loadDbPropertiesDriver(dbProperties: DbProperties): String? {
        if (dbProperties is MockDbProperties || dbProperties is UnknownDbProperties || dbProperties is OfflineDbProperties) return null

        DbDriversManager.getInstance(project).loadDriver(dbProperties.driver)

        return dbProperties.driver
    }

    /**
     * Loads the driver and builds an accessor with no file-system base directory.
     */
    fun createFileOpener(dbProperties: DbProperties): CompositeResourceAccessor {
        val dbPropertiesDriver = loadDbPropertiesDriver(dbProperties)
        return createFileOpener(dbPropertiesDriver, null)
    }

    /**
     * Resources are looked up first on the file system, rooted at the base directory when one is
     * given, then through the driver-aware class loader.
     */
    fun createFileOpener(driverClass: String?, fileSystemBaseDir: String?): CompositeResourceAccessor {
        val fsOpener = if (fileSystemBaseDir.isNullOrBlank()) FileSystemResourceAccessor() else FileSystemResourceAccessor(
            File(
                fileSystemBaseDir
            )
        )
        val clOpener = ClassLoaderResourceAccessor(createClassLoader(driverClass))
        return CompositeResourceAccessor(fsOpener, clOpener)
    }

    /**
     * Drivers that DbDriversManager marks for wrapping get its complete class loader. Every other
     * case, including a null driver, gets the plugin's own loader.
     */
    fun createClassLoader(driverClass: String?): ClassLoader {
        val driversManager = DbDriversManager.getInstance(project)
        return if (driverClass != null && driversManager.isDriverNeedToWrap(
                driverClass
            )
        ) {
            driversManager.getCompleteClassLoader(driverClass)
        } else {
            LiquibaseCommandManager::class.java.classLoader
        }
    }

    /**
     * Prepares the properties, loads the driver and builds the accessor, then picks how the
     * Database is created. The accessor is returned so callers can resolve changelog files against
     * the same roots.
     */
    fun createDatabase(
        dbProperties: DbProperties,
        baseDir: String? = null,
        realConnectionRequired: Boolean = false
    ): Pair<Database, CompositeResourceAccessor> {
        val props: DbProperties =
            if (dbProperties is HsqlFileDbProperties && dbProperties.getConnectionParam("shutdown") != "true") {
                HsqlFileDbProperties().apply {
                    url = dbProperties.url!!.replace(";shutdown=false", "") + ";shutdown=true"
                }
            } else if (dbProperties is H2DbProperties) {
                DbProperties.prepareDbProperties(project, dbProperties)
            } else {
                dbProperties
            }

        // For offline properties with an absolute path, that path replaces the caller's base
        // directory.
        val baseDirProps = if (props is OfflineDbProperties && props.absolutePath != null) {
            props.absolutePath
        } else {
            baseDir
        }

        val driverClass = loadDbPropertiesDriver(props)
        val fileOpener = createFileOpener(driverClass, baseDirProps)
        // Mock properties get a JpaMockDatabase. A real-connection request, or the DAS model being
        // off, gives a JDBC database. Otherwise the factory is tried first, with JDBC as the
        // fallback when it is missing or returns null.
        val database = when {
            props is MockDbProperties -> JpaMockDatabase(props.type)
            realConnectionRequired || !JpaUtils.useDasDatabaseModel() -> createDatabase(
                fileOpener,
                props,
                driverClass
            )
            else -> {
                UltimateDatabaseFactory.getInstance(project)?.createDatabase(props) ?: createDatabase(
                    fileOpener,
                    props,
                    driverClass
                )
            }
        }

        return database to fileOpener
    }

    /**
     * Unpacks the properties, with the URL asserted non-null, and clears the tablespace for
     * Liquibase's own tables.
     */
    private fun createDatabase(
        fileOpener: CompositeResourceAccessor,
        dbProperties: DbProperties,
        driverClassName: String?
    ): Database {
        return createDatabase(
            fileOpener,
            dbProperties.url!!,
            dbProperties.user,
            dbProperties.password,
            driverClassName,
            dbProperties.type,
            dbProperties is MockDbProperties
        ).apply {
            liquibaseTablespaceName = null
        }
    }

    /**
     * Creation runs in a Liquibase child scope whose classLoader is the driver-aware loader, so
     * Liquibase loads driver and extension classes through it.
     */
    fun createDatabase(
        fileOpener: CompositeResourceAccessor,
        url: String,
        user: String?,
        password: String?,
        driverClassName: String?,
        dbType: DbType,
        isMockDatabase: Boolean = false
    ): Database {
        if (isMockDatabase) return JpaMockDatabase(dbType)

        return Scope.child<Database>(
            mapOf("classLoader" to createClassLoader(driverClassName))
        ) {
            log.debug("Liquibase database creating: URL - $url; User - $user; Driver class name - $driverClassName")
            CommandLineUtils.createDatabaseObject(
                fileOpener, url, user, password, driverClassName,
                null, null, true, true, null,
                null, null, null, null, null, null
            )
        }.apply {
            // Both flags off keep the default catalog and schema names out of generated output.
            outputDefaultCatalog = false
            outputDefaultSchema = false
        }
    }

    /**
     * Order of sources: the configured version if it is not blank, then the detected library
     * version, then the bundled parser's schema version. The text is padded to three parts before
     * parsing, and the parse is asserted to succeed.
     */
    fun getLiquibaseVersion(): SemVer {
        val liquibaseVersion = DatabaseMigrationConfig.getInstance(project).state.liquibaseVersion
        val rawVersion = if (liquibaseVersion.isNullOrBlank()) {
            findAutoDetectLiquibaseVersion() ?: getInnerLiquibaseVersion()
        } else {
            liquibaseVersion
        }

        return SemVer.parseFromText(rawVersion.convertVersionToValidSem())!!
    }

    /**
     * Caps the project version at LATEST_VERSION. A project on 4.25.0 gets 4.23.2, and one on
     * 4.20.0 keeps 4.20.0. If the constant fails to parse, the project version is returned.
     */
    fun getLiquibaseSupportedVersion(): SemVer {
        val projectVersion = getLiquibaseVersion()
        val maxSupportedVersion = SemVer.parseFromText(LATEST_VERSION)
        return if (maxSupportedVersion == null || maxSupportedVersion.isGreaterOrEqualThan(projectVersion)) {
            projectVersion
        } else {
            maxSupportedVersion
        }
    }

    /**
     * The consumer runs inside the try. A ChangeLogParseException thrown by the consumer itself,
     * and not only one from version lookup, leads to a second call with null.
     */
    fun <T> computeWithVersion(consumer: (SemVer?) -> T): T {
        try {
            return consumer(getLiquibaseVersion())
        } catch (e: ChangeLogParseException) {
            return consumer(null)
        }
    }

    /**
     * The bundled parser may report "latest", which is replaced by LATEST_VERSION so the result
     * can be parsed as a version.
     */
    private fun getInnerLiquibaseVersion(): String {
        return XMLChangeLogSAXParser.getSchemaVersion().let {
            if (it == "latest") {
                LATEST_VERSION
            } else {
                it
            }
        }
    }

    /**
     * Pads a version to three parts: "4" gives "4.0.0" and "4.1" gives "4.1.0". Three or more
     * parts are returned unchanged.
     */
    private fun String.convertVersionToValidSem(): String {
        return this.split('.').let { splitVersions ->
            when {
                splitVersions.size == 1 -> this + ".0.0"
                splitVersions.size == 2 -> this + ".0"
                else -> this
            }
        }
    }

    /**
     * The version comes from the library name, as parsed by findLiquibaseLibrary.
     */
    fun findAutoDetectLiquibaseVersion(): String? = getLiquibaseLibrary()?.version

    /**
     * Checks one module when it is given, or the whole project otherwise.
     */
    private fun hasLiquibaseLibrary(module: Module? = null) =
        if (module != null) DiffHelper.hasLiquibaseLibrary(module) else DiffHelper.hasLiquibaseLibrary(project)

    /**
     * Overrides message as non-null, since the constructor always supplies one.
     */
    class LiquibaseProjectCommandException(message: String) : Exception(message) {
        override val message: String
            get() = super.message!!
    }

    /**
     * Pairs the found library with the version text taken from its name.
     */
    class LiquibaseLibrary(val library: Library, val version: String)

    /**
     * Returns null early when DiffHelper reports no Liquibase library. Otherwise the lookup is
     * cached on the module, or on the project, and dropped whenever the project roots change.
     */
    fun getLiquibaseLibrary(module: Module? = null): LiquibaseLibrary? {
        if (!hasLiquibaseLibrary(module)) return null

        return CachedValuesManager.getManager(project).getCachedValue(module ?: project) {
            CachedValueProvider.Result.create(
                findLiquibaseLibrary(module),
                ProjectRootManager.getInstance(project)
            )
        }
    }

    // Only the first library containing the Liquibase main class is considered.
    private fun findLiquibaseLibrary(module: Module?): LiquibaseLibrary? {
        // A stale virtual file during the class search is treated the same as no library.
        val library = try {
            LibraryUtil.findLibraryByClass(LIQUIBASE_COMMANDLINE_MAIN_CLASS, project)
        } catch (e: InvalidVirtualFileAccessException) {
            null
        }

        if (library == null) return null
        val libName = library.name ?: return null

        // When a module is given, a library of that name must also be among that module's
        // libraries.
        if (module != null && LibraryUtil.findLibrary(module, libName) == null) return null

        // The version follows the last ':' if the library name contains one, otherwise the last '-'.
        val versionDelimiter = if (libName.contains(":")) ":" else "-"

        // Example: "org.liquibase:liquibase-core:4.20.0" gives "4.20.0", and
        // "liquibase-core-4.9.1" gives "4.9.1". A name with neither delimiter is returned whole.
        val liquibaseVersion = libName.substringAfterLast(versionDelimiter)
        return LiquibaseLibrary(library, liquibaseVersion)
    }
}
