package com.intellij.database.datagrid;

/** A request that fills a result grid. */
public interface GridDataRequest {
}
