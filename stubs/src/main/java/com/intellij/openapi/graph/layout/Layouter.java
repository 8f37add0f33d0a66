// Stand-in for the graph library's layouter.
package com.intellij.openapi.graph.layout;

public interface Layouter {
}
