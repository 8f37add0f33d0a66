package com.intellij.database.model;

/** What a dialect's model knows about its elements beyond the meta model; the dialects extend it. */
public class ModelHelper {
}
