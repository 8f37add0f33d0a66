---- Version ----
select version()

---- CurrentXid ----
select cast(cast(txid_current() as varchar) as bigint)

---- Database ----
select oid as id, datname as name from pg_database where datname = current_database()

---- IsSuperUser ----
select rolsuper from pg_roles where rolname = current_user

---- Tablespaces ----
select oid as id, spcname as name from pg_tablespace

---- Schemas ----
select oid as id, nspname as name from pg_namespace

---- Tables ----
select c.oid as id, c.relname as name, c.relkind as kind, cast(cast(c.xmin as varchar) as bigint) as state_number
from pg_class c
where c.relnamespace = :schema_id and c.relkind in ('r', 'v', 'm', 'f') and c.relstorage <> 'x'
  and not exists (select 1 from pg_partition_rule r where r.parchildrelid = c.oid)

---- ExistentTables ----
select oid from pg_class where relnamespace = :schema_id and relkind in ('r', 'v', 'm', 'f')

---- Columns ----
select a.attrelid as table_id, case when c.relstorage = 'x' then 'e' else c.relkind end as table_kind,
  a.attname as name, a.attnum as position, t.typname as type_name, a.attnotnull as not_null, d.adsrc as default_expression
from pg_attribute a
  join pg_class c on c.oid = a.attrelid
  join pg_type t on t.oid = a.atttypid
  left join pg_attrdef d on d.adrelid = a.attrelid and d.adnum = a.attnum
where c.relnamespace = :schema_id and a.attnum > 0 and not a.attisdropped
order by a.attrelid, a.attnum

---- ForeignTables ----
select t.ftrelid as table_id, s.srvname as server, t.ftoptions as options
from pg_foreign_table t join pg_class c on c.oid = t.ftrelid left join pg_foreign_server s on s.oid = t.ftserver
where c.relnamespace = :schema_id

---- Enums ----
select t.oid as id, t.typname as name, array_agg(e.enumlabel) as labels
from pg_type t join pg_enum e on e.enumtypid = t.oid
where t.typnamespace = :schema_id
group by t.oid, t.typname

---- ExistentExternalTables ----
select x.reloid from pg_exttable x join pg_class c on c.oid = x.reloid where c.relnamespace = :schema_id

---- ExternalTables ----
select c.oid as id, c.relname as name, cast(cast(c.xmin as varchar) as bigint) as state_number, x.writable,
  x.urilocation as locations, x.command, x.execlocation[1] as exec_location, x.fmttype as format, x.fmtopts as format_options,
  pg_encoding_to_char(x.encoding) as encoding, x.rejectlimit as reject_limit, x.rejectlimittype as reject_limit_type
from pg_exttable x join pg_class c on c.oid = x.reloid
where c.relnamespace = :schema_id

---- ExistentPartitions ----
select r.parchildrelid
from pg_partition_rule r join pg_partition p on p.oid = r.paroid join pg_class c on c.oid = p.parrelid
where c.relnamespace = :schema_id

---- Partitions ----
select p.parrelid as table_id, r.parchildrelid as id, coalesce(r.parname, ch.relname) as name, p.parkind as kind,
  cast(p.paratts as varchar) as columns, r.parlistvalues as values_list, r.parrangestart as start_value,
  r.parrangeend as end_value, r.parrangeevery as every_value, r.parrangestartincl as start_inclusive,
  r.parrangeendincl as end_inclusive, r.parisdefault as is_default, r.parruleord as "order", p.parlevel as level,
  coalesce(pr.parchildrelid, p.parrelid) as parent_id
from pg_partition_rule r
  join pg_partition p on p.oid = r.paroid
  join pg_class c on c.oid = p.parrelid
  join pg_class ch on ch.oid = r.parchildrelid
  left join pg_partition_rule pr on pr.oid = r.parparentrule
where c.relnamespace = :schema_id and not p.paristemplate
order by p.parrelid, p.parlevel, r.parruleord

---- DistributionKeys ----
select d.localoid as table_id, cast(d.distkey as varchar) as distribution_keys
from gp_distribution_policy d join pg_class c on c.oid = d.localoid
where c.relnamespace = :schema_id
order by d.localoid

---- Collations ----
select oid as id, collname as name from pg_collation where collnamespace = :schema_id

---- ForeignDataWrappers ----
select oid as id, fdwname as name from pg_foreign_data_wrapper

---- ForeignServers ----
select oid as id, srvname as name, srvfdw as parent_id from pg_foreign_server

---- UserMappings ----
select umid as id, usename as name, srvid as parent_id from pg_user_mappings where :umenabled = true

---- OperatorFamilies ----
select oid as id, opfname as name from pg_opfamily where opfnamespace = :schema_id

---- OperatorClasses ----
select oid as id, opcname as name, opcfamily as parent_id from pg_opclass where opcnamespace = :schema_id

---- AccessMethodOperators ----
select o.amopfamily as family_id, o.amopstrategy as number, p.oprname as name
from pg_amop o join pg_operator p on p.oid = o.amopopr join pg_opfamily f on f.oid = o.amopfamily
where f.opfnamespace = :schema_id
order by o.amopfamily, o.amopstrategy

---- AccessMethodProcedures ----
select p.amprocfamily as family_id, p.amprocnum as number, cast(p.amproc as varchar) as name
from pg_amproc p join pg_opfamily f on f.oid = p.amprocfamily
where f.opfnamespace = :schema_id
order by p.amprocfamily, p.amprocnum
