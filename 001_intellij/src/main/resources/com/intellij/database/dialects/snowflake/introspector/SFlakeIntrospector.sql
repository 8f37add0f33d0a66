---- Databases ----
select name, comment, options, retention_time from show_databases order by name limit ?
---- Schemas ----
select name, comment, options from show_schemas where database_name = ? order by name limit ?
---- Tables ----
select name, comment, cluster_by from show_tables where database_name = ? and schema_name = ? order by name limit ?
---- DynamicTables ----
select name, text, target_lag from show_dynamic_tables where database_name = ? and schema_name = ? order by name limit ?
---- Columns ----
select table_name, column_name, data_type, "default", comment from show_columns where database_name = ? and schema_name = ?
order by table_name, ordinal
---- StageProperties ----
select name, stage_location from show_stage_properties where database_name = ? and schema_name = ?
