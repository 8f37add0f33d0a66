package com.intellij.database.console.client

import com.intellij.openapi.vfs.VirtualFile

/** A session client that edits a file. */
interface DatabaseSessionClientWithFile : DatabaseSessionClient {
  val virtualFile: VirtualFile
}
