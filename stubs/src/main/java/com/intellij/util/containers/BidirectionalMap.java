// Stand-in for the IDE's map that also answers keys by value.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BidirectionalMap<K, V> extends HashMap<K, V> {
  public List<K> getKeysByValue(V value) {
    List<K> keys = new ArrayList<>();
    for (Map.Entry<K, V> e : entrySet()) if (Objects.equals(e.getValue(), value)) keys.add(e.getKey());
    return keys;
  }
}
