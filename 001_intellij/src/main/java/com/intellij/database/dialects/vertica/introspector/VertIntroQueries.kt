/*
 * Reads catalog metadata from a Vertica server, one SQL query per kind of object, against the
 * v_internal and v_catalog system tables. Each query binds at most one parameter, either the
 * schema name or the schema object id. Column aliases in each query match the field names of the
 * nested @JvmField holder class it fills. Results are returned as a list or streamed row by row to
 * a callback. The server version stored in the model decides which SQL fragments are used on older
 * servers, and the source-reading queries flag text that may be cut off at the source column's
 * width.
 */
package com.intellij.database.dialects.vertica.introspector

import com.intellij.database.dialects.base.introspector.BaseIntroQueries
import com.intellij.database.dialects.vertica.generator.VertNamingService
import com.intellij.database.dialects.vertica.model.VertDatabase
import com.intellij.database.dialects.vertica.model.VertProjection
import com.intellij.database.dialects.vertica.model.VertRoutine
import com.intellij.database.dialects.vertica.model.VertSchema
import com.intellij.database.dialects.vertica.model.VertView
import com.intellij.database.layoutedQueries.DBQueryRunner
import com.intellij.database.layoutedQueries.DBTransaction
import com.intellij.database.remote.jdba.core.Layouts
import com.intellij.database.remote.jdbc.RemoteResultSet
import com.intellij.database.util.Version

/**
 * Stateless singleton: the only mutable value, maxLen, is a local inside each source-reading call,
 * so calls do not share state.
 */
object VertIntroQueries : BaseIntroQueries() {

  /**
   * Reads one row into SessionInfo, whose single field matches the current_schema() column label;
   * the !! throws if retrieve yields null.
   */
  fun retrieveSessionInfo(transaction: DBTransaction): SessionInfo =
    transaction.retrieve(Layouts.rowOf(Layouts.structOf(SessionInfo::class.java)), "select current_schema()")!!

  /**
   * Ordering by the boolean name != current_database() puts false first, so the current database
   * leads the list; the other databases follow in no guaranteed order.
   */
  fun retrieveDatabases(transaction: DBTransaction): List<DbInfo> =
    transaction.retrieveList<DbInfo>("select oid as id, name from v_internal.vs_databases order by name != current_database()")

  fun retrieveSchemas(transaction: DBTransaction, db: VertDatabase): List<ScInfo> {
    // With no root or no known version this falls back to Version.ZERO, so every version check
    // below fails and the pre-7.2 SQL is used.
    val ver = db.root?.serverVersion ?: Version.ZERO

    // Before 7.2 the inherit column becomes the constant false under the same alias, so ScInfo is
    // filled either way; the left joins keep schemas that have no comment or no matching owner,
    // with those fields left null.
    return transaction.retrieveList<ScInfo>("""select s.oid as id, name, comment, issys as is_system,
      ${if (ver.isOrGreater(7, 2)) "defaultinheritprivileges" else "false"} as inherit_privileges, user_name as owner
      from v_internal.vs_schemata s
        left join v_internal.vs_comments on objectoid = s.oid
        left join v_catalog.users on user_id = nspowner""")
  }

  fun processSysTables(transaction: DBTransaction, sc: VertSchema, action: (SysTableInfo) -> Unit) {
    // Filters by schema name, while processTables and processViews filter by schema object id, so
    // callers must pass a VertSchema carrying both.
    transaction.processList("""select table_id as id, table_name as name, table_description as comment, is_view
            from v_internal.vs_system_tables where table_schema = ?
            """, arrayOf(sc.name), null, null, action)
  }

  fun processSysViewSources(transaction: DBTransaction, sc: VertSchema, action: (SysViewInfo) -> Unit) {
    transaction.processList("""select view_name as name, query_string as src
            from v_internal.vs_system_views where view_schema = ?
            """, arrayOf(sc.name), null, null, action)
  }

  fun processTables(transaction: DBTransaction, sc: VertSchema, action: (TableInfo) -> Unit) {
    // The mastertable = 0 filter keeps only top-level rows of vs_tables; dependent rows such as
    // the text indices read in processTextIndices have a non-zero mastertable.
    transaction.processList("""select t.oid as id, name, comment, istemp as is_temp, flextable_format != '' as is_flex
            from v_internal.vs_tables t
              left join v_internal.vs_comments on objectoid = t.oid
            where mastertable = 0 and t.schema = ?
            """, arrayOf(sc.objectId), null, null, action)
  }

  fun processViews(transaction: DBTransaction, sc: VertSchema, action: (ViewInfo) -> Unit) {
    val ver = sc.database?.root?.serverVersion ?: Version.ZERO
    // On 7.2+ the fragment is empty and the real inherit_privileges column is read; older servers
    // get "false as inherit_privileges", so ViewInfo never sees a missing column.
    transaction.processList("""select table_id as id, table_name as name, comment, is_local_temp_view as is_temp,
            ${if (ver.isOrGreater(7, 2)) "" else "false as"} inherit_privileges
            from v_internal.vs_views
              left join v_internal.vs_comments on objectoid = table_id
            where master_table = 0 and table_schema_id = ?
            """, arrayOf(sc.objectId), null, null, action)
  }

  fun processTableColumns(transaction: DBTransaction, sc: VertSchema, action: (TableColumnInfo) -> Unit) {
    transaction.processList("""select t_oid as table_id, attname as column_name, typname as data_type, attnum as ordinal_position,
            not attnotnull as is_nullable, adsrc as column_default, attisidentity as is_identity
            from v_internal.vs_columns
            where nspname = ?
            order by table_id, ordinal_position
            """, arrayOf(sc.name), null, null, action)
  }

  fun processViewColumns(transaction: DBTransaction, sc: VertSchema, action: (ViewColumnInfo) -> Unit) {
    transaction.processList("""select table_id, column_name, data_type, ordinal_position
            from v_internal.vs_view_columns
            where table_schema = ?
            order by table_id, ordinal_position
            """, arrayOf(sc.name), null, null, action)
  }

  fun processConstraints(transaction: DBTransaction, sc: VertSchema, action: (ConstraintInfo) -> Unit) {
    val ver = sc.database?.root?.serverVersion ?: Version.ZERO
    // Same technique as above: pre-7.2 servers report every constraint as enabled (true as
    // is_enabled) and give a null predicate, while newer servers read both columns directly.
    val s = if (ver.isOrGreater(7, 2)) "" else "true as"
    transaction.processList("""select table_id, constraint_id as id, constraint_name as name, foreign_table_id, constraint_type,
            $s is_enabled,
            ${if (ver.isOrGreater(7, 2)) "" else "null as "} predicate, comment
            from v_catalog.table_constraints
            left join v_internal.vs_comments on objectoid = constraint_id
            where constraint_schema_id = ?
            """, arrayOf(sc.objectId), null, null, action)
  }

  fun processConstraintColumns(transaction: DBTransaction, sc: VertSchema, action: (ConstraintColumnInfo) -> Unit) {
    // Ordering by constraint id keeps all columns of one constraint in consecutive rows, so a
    // caller can group them in a single pass; order within a constraint is whatever the server
    // returns.
    transaction.processList("""select table_id, constraint_id as id, column_name as name, reference_column_name as ref_name,
            reference_table_name as ref_table_name, reference_table_schema as ref_schema_name, constraint_type
            from v_catalog.constraint_columns
            where table_schema = ?
            order by id
            """, arrayOf(sc.name), null, null, action)
  }

  fun processViewSources(transaction: DBTransaction, sc: VertSchema, action: (ViewSrcInfo, Boolean) -> Unit) {
    // Starts at Int.MAX_VALUE so that no row is flagged as truncated unless the runner callback
    // reports a real precision.
    var maxLen = Int.MAX_VALUE
    // Passed as the fourth argument of processList; it receives the query runner and stores the
    // precision of the src column in the captured maxLen.
    val srcMaxLen: (DBQueryRunner<*>) -> Unit = { r -> maxLen = getMaxLength(r) }
    transaction.processList<ViewSrcInfo>("""select table_id as id, view_definition as src
            from v_catalog.views where table_schema_id = ?
            """, arrayOf(sc.objectId), null, srcMaxLen) {
      // A row is flagged when its source length reaches the column precision; for example, with
      // precision 65000 a 65000-character definition is flagged as possibly cut off, and a null
      // src counts as length 0.
      action(it, (it.src?.length ?: 0) >= maxLen)
    }
  }

  class SessionInfo {
    @JvmField var current_schema: String? = null
  }

  class DbInfo {
    @JvmField var id: Long = 0
    @JvmField var name: String? = null
  }

  class ScInfo {
    /**
     * Primitive ids default to 0; nullable fields stay null when a left join finds no comment or
     * owner row.
     */
    @JvmField var id: Long = 0
    @JvmField var name: String? = null
    @JvmField var comment: String? = null
    @JvmField var is_system: Boolean? = null
    @JvmField var inherit_privileges: Boolean? = null
    @JvmField var owner: String? = null
  }

  class SysTableInfo {
    @JvmField var id: Long = 0
    @JvmField var name = ""
    @JvmField var comment: String? = null
    @JvmField var is_view: Boolean = false
  }

  class SysViewInfo {
    @JvmField var name: String = ""
    @JvmField var src: String? = null
  }

  class TableInfo {
    @JvmField var id: Long = 0
    @JvmField var name: String? = null
    @JvmField var comment: String? = null
    @JvmField var is_temp: Boolean = false
    @JvmField var is_flex: Boolean = false
  }

  class ViewInfo {
    @JvmField var id: Long = 0
    @JvmField var name: String? = null
    @JvmField var comment: String? = null
    @JvmField var is_temp: Boolean = false
    @JvmField var inherit_privileges: Boolean = false
  }

  class TableColumnInfo {
    /**
     * Rows arrive sorted by table_id and ordinal_position, so columns of one table are consecutive
     * and in position order.
     */
    @JvmField var table_id: Long = 0
    @JvmField var column_name: String = ""
    @JvmField var data_type: String = ""
    @JvmField var ordinal_position: Short = 0
    /**
     * is_nullable is computed as the negation of attnotnull in the query, not read directly.
     */
    @JvmField var is_nullable: Boolean? = null
    @JvmField var column_default: String? = null
    @JvmField var is_identity: Boolean? = null
  }

  class ViewColumnInfo {
    @JvmField var table_id: Long = 0
    @JvmField var column_name: String = ""
    @JvmField var data_type: String = ""
    @JvmField var ordinal_position: Short = 0
  }

  class ConstraintInfo {
    @JvmField var table_id: Long = 0
    @JvmField var id: Long = 0
    @JvmField var name: String = ""
    /**
     * Nullable because only foreign keys reference another table.
     */
    @JvmField var foreign_table_id: Long? = null
    /**
     * Single-character constraint type code as stored by the server.
     */
    @JvmField var constraint_type: Char? = null
    @JvmField var is_enabled: Boolean? = null
    @JvmField var predicate: String? = null
    @JvmField var comment: String? = null
  }

  class ConstraintColumnInfo {
    @JvmField var table_id: Long = 0
    @JvmField var id: Long = 0
    @JvmField var name: String? = null
    @JvmField var ref_name: String? = null
    @JvmField var ref_table_name: String? = null
    @JvmField var ref_schema_name: String? = null
    @JvmField var constraint_type: Char? = null
  }

  class ViewSrcInfo {
    @JvmField var id: Long = 0
    @JvmField var src: String? = null
  }

  // precision of the source column, Int.MAX_VALUE when it can't be determined
  private fun getMaxLength(r: DBQueryRunner<*>): Int {
    // Any Throwable from looking up the JDBC result set service or its metadata is swallowed and
    // becomes null, which yields Int.MAX_VALUE below.
    val md = try {
      val jdbcResultSet = r.getSpecificService(RemoteResultSet::class.java, "jdbc-result-set")
      jdbcResultSet?.metaData
    }
    catch (e: Throwable) {
      null
    }

    // JDBC column indexes start at 1, so index 2 is src in both source queries (id is column 1).
    return md?.getPrecision(2) ?: Int.MAX_VALUE
  }

  fun processUdfs(transaction: DBTransaction, sc: VertSchema, action: (UdfInfo) -> Unit) {
    // Only user-defined procedures are read; class and library names are parsed from definitions
    // of the form Class 'X' in Library 'Y', and other definitions give null for both.
    transaction.processList("""select proc_oid as id,
              case when left(definition, 7) != 'Class ''' then null else
                substr(definition, 8, instr(definition, ''' in Library ''') - 8)
              end class_name,
              case when left(definition, 7) != 'Class ''' then null else
                substr(definition, instr(definition, ''' in Library ''') + 14
                  , length(definition) - (instr(definition, ''' in Library ''') + 14))
              end lib_name,
              procedure_name as name,
              volatility, is_strict, is_fenced, language,
              substr(procedure_type, 14, 2) as type,
              comment
            from v_internal.vs_procedures
            left join v_internal.vs_comments on objectoid = proc_oid
            where user_defined and schema_name = ?
            """, arrayOf(sc.name), null, null, action)
  }

  class UdfInfo {
    @JvmField var id: Long = 0
    @JvmField var class_name: String? = null
    @JvmField var lib_name: String? = null
    @JvmField var name: String? = null
    @JvmField var volatility: String? = null
    @JvmField var is_strict: Boolean? = null
    @JvmField var is_fenced: Boolean? = null
    @JvmField var language: String? = null
    @JvmField var type: String? = null
    @JvmField var comment: String? = null
  }

  fun processUdfsArgs(transaction: DBTransaction, sc: VertSchema, action: (UdfArgInfo) -> Unit) {
    // Argument and return rows of every procedure in the schema are returned in one pass.
    transaction.processList("""select c.proc_oid as proc_id, column_name as name,
                   case
                     when t.type_name is not null then t.type_name
                     when c.ordinal_position = 0 then p.procedure_return_type
                     else split_part(p.procedure_argument_types, ', ', ordinal_position)
                   end as data_type,
                   ordinal_position
            from v_internal.vs_procedure_columns c
            left join v_catalog.types t on t.type_id = type_oid
            left join v_internal.vs_procedures p on p.proc_oid = c.proc_oid
            where proc_schema = ?
            order by proc_id, ordinal_position desc
            """, arrayOf(sc.name), null, null, action)
  }

  class UdfArgInfo {
    @JvmField var proc_id: Long = 0
    @JvmField var name: String = ""
    @JvmField var data_type: String = ""
    @JvmField var ordinal_position: Short = 0
  }

  fun processAggArgs(transaction: DBTransaction, sc: VertSchema, action: (AggArgInfo) -> Unit) {
    // Returns the raw return and argument type strings unparsed for aggregates and stored
    // procedures; callers must split the types list themselves.
    transaction.processList("""select proc_oid as proc_id, procedure_return_type as ret, procedure_argument_types as types
            from v_internal.vs_procedures
            where (procedure_type = 'User Defined Aggregate' or procedure_type = 'Stored Procedure')
              and schema_name = ?
            """, arrayOf(sc.name), null, null, action)
  }

  class AggArgInfo {
    @JvmField var proc_id: Long = 0
    @JvmField var ret: String = ""
    @JvmField var types: String = ""
  }

  fun processUdfSources(transaction: DBTransaction, sc: VertSchema, action: (ViewSrcInfo, Boolean) -> Unit) {
    var maxLen = Int.MAX_VALUE
    val srcMaxLen: (DBQueryRunner<*>) -> Unit = { r -> maxLen = getMaxLength(r) }
    // Same truncation flag as processViewSources, applied to procedure definitions and reusing
    // ViewSrcInfo as the holder.
    transaction.processList<ViewSrcInfo>("""select proc_oid as id, definition as src
            from v_internal.vs_procedures where user_defined and schema_name = ?
            """, arrayOf(sc.name), null, srcMaxLen) {
      action(it, (it.src?.length ?: 0) >= maxLen)
    }
  }

  /**
   * Asks the server for the DDL of one object through export_objects, binding the quoted qualified
   * name; retrieveOne may return null.
   */
  fun retrieveUdfSource(transaction: DBTransaction, r: VertRoutine): String? = transaction.retrieveOne<String>("select export_objects('', ?, false)", arrayOf(r.fqName()))
  fun retrieveViewSource(transaction: DBTransaction, r: VertView): String? = transaction.retrieveOne<String>("select export_objects('', ?, false)", arrayOf(r.fqName()))

  fun processProjections(transaction: DBTransaction, sc: VertSchema, action: (ProjectionInfo) -> Unit) {
    // anchor_table_id links each projection to the table it belongs to; the left join leaves
    // comment null when none exists.
    transaction.processList("""select anchor_table_id as table_id, projection_id as id, projection_name as name, is_super_projection as is_super, comment
            from v_catalog.projections
            left join v_internal.vs_comments on objectoid = projection_id
            where projection_schema_id = ?
            """, arrayOf(sc.objectId), null, null, action)
  }

  class ProjectionInfo {
    @JvmField var table_id: Long = 0
    @JvmField var id: Long = 0
    @JvmField var name: String? = null
    @JvmField var is_super: Boolean = false
    @JvmField var comment: String? = null
  }

  fun processProjectionColumns(transaction: DBTransaction, sc: VertSchema, action: (ProjectionColumnInfo) -> Unit) {
    // Filters by the anchor table's schema name rather than the projection schema, and joins
    // comments per column through column_id.
    transaction.processList("""select table_id, projection_id as proj_id, projection_column_name as name, column_position as ordinal_position, data_type, comment
            from v_catalog.projection_columns
            left join v_internal.vs_comments on objectoid = column_id
            where table_schema = ?
            """, arrayOf(sc.name), null, null, action)
  }

  class ProjectionColumnInfo {
    @JvmField var table_id: Long = 0
    @JvmField var proj_id: Long = 0
    @JvmField var name: String = ""
    @JvmField var ordinal_position: Short = 0
    @JvmField var data_type: String = ""
    @JvmField var comment: String? = null
  }

  fun processTextIndices(transaction: DBTransaction, sc: VertSchema, action: (TextIndexInfo) -> Unit) {
    // Text indices are vs_tables rows with subtbltype = 2; their mastertable is the indexed table,
    // returned as table_id.
    transaction.processList("""select idx.mastertable as table_id,
                   idx.oid as id,
                   idx.name as name,
                   quote_ident(p1.schema_name) || '.' || quote_ident(p1.procedure_name) || '('
                     || case when p1.procedure_argument_types like 'Any%' then '' else p1.procedure_argument_types end
                     || ')' as tokenizer,
                   quote_ident(p2.schema_name) || '.' || quote_ident(p2.procedure_name) || '('
                     || case when p2.procedure_argument_types like 'Any%' then '' else p2.procedure_argument_types end
                     || ')' as stemmer,
                   comment
            from v_internal.vs_tables as idx
                   left join v_internal.vs_procedures as p1 on idx.tokenizer = p1.proc_oid
                   left join v_internal.vs_procedures as p2 on idx.stemmer = p2.proc_oid
                   left join v_internal.vs_comments on objectoid = idx.oid
            where idx.subtbltype = 2 and idx.schema = ?
            """, arrayOf(sc.objectId), null, null, action)
  }

  class TextIndexInfo {
    @JvmField var table_id: Long = 0
    @JvmField var id: Long = 0
    @JvmField var name: String? = null
    @JvmField var tokenizer: String? = null
    @JvmField var stemmer: String? = null
    @JvmField var comment: String? = null
  }

  fun processTextIndexParams(transaction: DBTransaction, sc: VertSchema, action: (TextIndexParamInfo) -> Unit) {
    // Ordering by index id and then tokenizer argument number lists each index's source columns
    // consecutively in argument order; col_num is the source column's attribute number.
    transaction.processList("""select source_table_id as table_id, index_id as id,
                   source_column_attnum as col_num
            from v_internal.vs_text_index_arguments
            join v_internal.vs_tables t on index_id = oid
            where t.schema = ?
            order by id, tokenizer_argument_num
            """, arrayOf(sc.objectId), null, null, action)
  }

  class TextIndexParamInfo {
    @JvmField var table_id: Long = 0
    @JvmField var id: Long = 0
    @JvmField var col_num: Short = 0
  }

  fun processUsers(transaction: DBTransaction, action: (UserInfo) -> Unit) {
    // Not limited to a schema, so no parameters are bound; the cap columns are read as text into
    // String fields.
    transaction.processList("""select user_id as id, user_name as name, profile_name, is_locked, resource_pool,
               memory_cap_kb, temp_space_cap_kb, run_time_cap, default_roles, search_path
            from v_catalog.users
            """, null, null, null, action)
  }

  class UserInfo {
    @JvmField var id: Long = 0
    @JvmField var name: String? = null
    @JvmField var profile_name: String? = null
    @JvmField var is_locked: Boolean? = null
    @JvmField var resource_pool: String? = null
    @JvmField var memory_cap_kb: String? = null
    @JvmField var temp_space_cap_kb: String? = null
    @JvmField var run_time_cap: String? = null
    @JvmField var default_roles: String? = null
    @JvmField var search_path: String? = null
  }

  fun processRoles(transaction: DBTransaction, action: (RoleInfo) -> Unit) {
    // Reads every role in the database, with no schema filter and no bound parameters.
    transaction.processList("select role_id as id, name from v_catalog.roles", null, null, null, action)
  }

  class RoleInfo {
    @JvmField var id: Long = 0
    @JvmField var name: String? = null
  }

  fun processSequences(transaction: DBTransaction, sc: VertSchema, action: (SequenceInfo) -> Unit) {
    // identity_table_id links a sequence to the table of its identity column; current_value is
    // exposed as last_value.
    transaction.processList("""select sequence_id as id, sequence_name as name, identity_table_id as table_id,
               session_cache_count as cache, allow_cycle as cycle, increment_by,
               minimum, maximum, current_value as last_value, comment
        from v_catalog.sequences
        left join v_internal.vs_comments on sequence_id = objectoid
        where sequence_schema_id = ?
        """, arrayOf(sc.objectId), null, null, action)
  }

  class SequenceInfo {
    @JvmField var id: Long = 0
    @JvmField var name: String? = null
    @JvmField var table_id: Long = 0
    /**
     * Non-null primitives default to 0 or false if the server returns no value; the range fields
     * are nullable Longs.
     */
    @JvmField var cache: Long = 0
    @JvmField var cycle: Boolean = false
    @JvmField var increment_by: Long? = null
    @JvmField var minimum: Long? = null
    @JvmField var maximum: Long? = null
    @JvmField var last_value: Long? = null
    @JvmField var comment: String? = null
  }

  fun retrieveProjectionSource(transaction: DBTransaction, proj: VertProjection): String? = transaction.retrieveOne<String>("select export_objects('', ?, false)", arrayOf(proj.fqName()))

  /**
   * Quotes the schema name according to its kind; the other fqName extensions prefix their own
   * quoted name with this.
   */
  fun VertSchema.fqName(): String = VertNamingService.enquote(name, kind)

  /**
   * Projections reach their schema through schema_2; the !! throws if the projection is not
   * attached to a schema.
   */
  fun VertProjection.fqName(): String = "${schema_2!!.fqName()}.${VertNamingService.enquote(name, kind)}"

  fun VertRoutine.fqName(): String = "${schema!!.fqName()}.${VertNamingService.enquote(name, kind)}"

  fun VertView.fqName(): String = "${schema!!.fqName()}.${VertNamingService.enquote(name, kind)}"
}
