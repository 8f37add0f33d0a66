package com.intellij.sql.psi

import com.intellij.database.model.PsiObject

/** `CREATE PROCEDURE name[;number] ... AS ...`: the definition of a routine. */
interface SqlCreateProcedureStatement : SqlStatement, PsiObject

/** `CREATE TRIGGER name ON table ... AS ...`. */
interface SqlCreateTriggerStatement : SqlStatement, PsiObject

/** `CREATE VIEW name AS query`. */
interface SqlCreateViewStatement : SqlStatement, PsiObject
