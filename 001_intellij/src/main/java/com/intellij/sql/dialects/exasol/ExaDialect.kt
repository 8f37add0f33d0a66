/*
 * The single Exasol dialect object, which forDbms hands out for Exasol.
 */
package com.intellij.sql.dialects.exasol

import com.intellij.database.Dbms
import com.intellij.sql.dialects.SqlLanguageDialectEx

object ExaDialect : SqlLanguageDialectEx(Dbms.EXASOL)
