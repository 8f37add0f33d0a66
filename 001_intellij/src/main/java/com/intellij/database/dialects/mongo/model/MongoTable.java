package com.intellij.database.dialects.mongo.model;

import com.intellij.database.model.basic.BasicTable;

/** A MongoDB collection. */
public interface MongoTable extends BasicTable {
}
