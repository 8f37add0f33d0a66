// Stand-in for the IDE's project import provider.
package com.intellij.projectImport;

public abstract class ProjectImportProvider {
}
