// Stand-in for the IDE's executor (Run, Debug, ...): its id.
package com.intellij.execution;

public abstract class Executor {
}
