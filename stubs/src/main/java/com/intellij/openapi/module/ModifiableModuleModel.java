// Stand-in for the IDE's modifiable model of a project's modules.
package com.intellij.openapi.module;

public interface ModifiableModuleModel {
}
