package com.intellij.database.dialects

import com.intellij.database.dataSource.LocalDataSource

class ChangePasswordFix(@JvmField val myConfig: LocalDataSource)
