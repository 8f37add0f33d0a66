// Stand-in for the IDE's diagram "add element" action.
package com.intellij.diagram.actions;

public abstract class DiagramAddElementAction {
}
