package com.intellij.database.dialects.vertica.model.properties;

/** What a Vertica routine is. */
public enum VertRoutineType { FUNCTION, PROCEDURE, AGGREGATE, ANALYTIC, TRANSFORM, FILTER, PARSER, SOURCE }
