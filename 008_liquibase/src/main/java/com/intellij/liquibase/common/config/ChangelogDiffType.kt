/*
 * Kinds of diff side: a live database, the ORM model or a saved snapshot.
 */
package com.intellij.liquibase.common.config

enum class ChangelogDiffType { DB, MODEL, SNAPSHOT }
