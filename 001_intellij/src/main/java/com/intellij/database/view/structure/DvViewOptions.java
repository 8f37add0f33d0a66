package com.intellij.database.view.structure;

/** What the database view shows of its nodes. */
public class DvViewOptions {
}
