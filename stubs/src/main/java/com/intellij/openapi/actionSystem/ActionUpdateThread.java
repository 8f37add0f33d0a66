// Stand-in for the IDE's thread on which an action is updated.
package com.intellij.openapi.actionSystem;

public enum ActionUpdateThread { BGT, EDT }
