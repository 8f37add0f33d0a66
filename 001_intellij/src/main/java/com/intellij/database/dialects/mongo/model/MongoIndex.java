package com.intellij.database.dialects.mongo.model;

import com.intellij.database.model.basic.BasicIndex;

/** An index of a MongoDB collection. */
public interface MongoIndex extends BasicIndex {
}
