// Stand-in for the IDE's indexer: maps one input to the keys and values it indexes.
package com.intellij.util.indexing;

import java.util.Map;

public interface DataIndexer<Key, Value, Data> {
  Map<Key, Value> map(Data inputData);
}
