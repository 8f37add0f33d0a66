// Stand-in for the IDE's URL of a file in the workspace model.
package com.intellij.platform.workspace.storage.url

data class VirtualFileUrl(val url: String)
