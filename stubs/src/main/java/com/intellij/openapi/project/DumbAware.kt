// Stand-in for the IDE's marker of what may run while indexes are built.
package com.intellij.openapi.project

interface DumbAware
