package com.intellij.database.dialects;

/** The data types a dialect knows. */
public interface TypeHelper {
}
