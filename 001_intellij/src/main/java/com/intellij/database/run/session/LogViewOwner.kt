package com.intellij.database.run.session

/** Something that has a log view of its output. */
interface LogViewOwner
