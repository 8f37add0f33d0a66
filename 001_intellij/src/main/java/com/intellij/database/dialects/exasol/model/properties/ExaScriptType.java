/*
 * The three kinds of script that ExaScript.getScriptType can return.
 */
package com.intellij.database.dialects.exasol.model.properties;

public enum ExaScriptType { SCRIPTING, UDF, ADAPTER }
