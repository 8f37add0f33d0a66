package com.intellij.database.datagrid;

/** What runs the requests of a session and produces their data. */
public interface DataProducer {
}
