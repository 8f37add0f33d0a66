// Stand-in for the IDE's exception thrown when an index is asked for while it is being built.
package com.intellij.openapi.project

class IndexNotReadyException : RuntimeException()
