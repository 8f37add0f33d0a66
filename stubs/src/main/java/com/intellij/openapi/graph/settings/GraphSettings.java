// Stand-in for the IDE's graph settings.
package com.intellij.openapi.graph.settings;

public class GraphSettings {
}
