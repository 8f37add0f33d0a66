/*
 * Holds the constant display name Liquibase used for the settings UI.
 */
package com.intellij.liquibase.common.gui.settings.db

object LiquibaseConfigurable {
  const val DISPLAY_NAME = "Liquibase"
}
