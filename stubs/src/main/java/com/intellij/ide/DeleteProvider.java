// Stand-in for the IDE's deletion of what is selected in a view.
package com.intellij.ide;

public interface DeleteProvider {
}
