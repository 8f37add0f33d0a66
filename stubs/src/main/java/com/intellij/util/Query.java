// Stand-in for the IDE's search query: its results, all at once.
package com.intellij.util;

import java.util.Collection;

public interface Query<Result> {
  Collection<Result> findAll();

  default Result findFirst() {
    Collection<Result> all = findAll();
    return all.isEmpty() ? null : all.iterator().next();
  }

  default Iterable<Result> asIterable() {
    return findAll();
  }
}
