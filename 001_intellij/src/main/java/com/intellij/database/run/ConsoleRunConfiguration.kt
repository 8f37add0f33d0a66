package com.intellij.database.run

import com.intellij.database.access.DatabaseCredentials
import com.intellij.database.dataSource.LocalDataSource

class ConsoleRunConfiguration(val dataSource: LocalDataSource, val credentials: DatabaseCredentials?)
