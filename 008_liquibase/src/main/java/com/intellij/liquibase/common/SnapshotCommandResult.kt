package com.intellij.liquibase.common

import liquibase.command.CommandResults
import liquibase.command.CommandScope
import liquibase.command.core.InternalSnapshotCommandStep

// The result of a snapshot command and its printed form
class SnapshotCommandResult(val commandScope: CommandScope, val results: CommandResults) {
  fun print(): String = InternalSnapshotCommandStep.printSnapshot(commandScope, results)
}
