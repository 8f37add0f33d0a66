package com.intellij.sql.dialects

import com.intellij.database.Dbms
import com.intellij.lang.Language

// The SQL language of one database
open class SqlLanguageDialect(val dbms: Dbms) : Language(dbms.name)
