package com.intellij.database.console.client

/** A session client that runs scripts: a console. */
interface DatabaseScriptingSessionClient : DatabaseSessionClient
