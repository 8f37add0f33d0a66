// Stand-in for the IDE's file-based index extension (EP com.intellij.fileBasedIndex).
package com.intellij.util.indexing;

public abstract class FileBasedIndexExtension<K, V> {
  public abstract ID<K, V> getName();

  public abstract DataIndexer<K, V, FileContent> getIndexer();

  public abstract int getVersion();
}
