package com.intellij.database.console.client

/** A user of a session: a console, a grid, a file. */
interface DatabaseSessionClient
