// Stand-in for the graph library's node.
package com.intellij.openapi.graph.base;

public class Node {
}
