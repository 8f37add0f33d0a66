package com.intellij.database.remote.jdba.sql

import com.intellij.database.remote.jdba.core.Layout

/** A statement and the layout its result is read with. */
class SqlQuery<T>(val text: String, val layout: Layout<T>)
