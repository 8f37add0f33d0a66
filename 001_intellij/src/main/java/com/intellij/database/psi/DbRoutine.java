package com.intellij.database.psi;

// The PSI of a database routine
public interface DbRoutine extends DbElement {
}
