/*
 * Numbering settings of a sequence or identity column, held as BigInteger values. A null setting
 * means it is unknown, except the increment, which defaults to 1.
 */
package com.intellij.database.model;

import org.jetbrains.annotations.Nullable;

import java.math.BigInteger;
import java.util.Objects;

/** The numbering of a sequence or identity column. */
public final class SequenceIdentity {
  public final @Nullable BigInteger start;
  public final BigInteger increment;
  public final @Nullable BigInteger min;
  public final @Nullable BigInteger max;
  public final @Nullable BigInteger next;

  public SequenceIdentity(@Nullable BigInteger start, BigInteger increment, @Nullable BigInteger min, @Nullable BigInteger max, @Nullable BigInteger next) {
    this.start = start;
    this.increment = increment == null ? BigInteger.ONE : increment;
    this.min = min;
    this.max = max;
    this.next = next;
  }

  /**
   * Null equals only null. Otherwise the start, increment, min and max are compared and next is
   * ignored, so two sequences that differ only in their current position match.
   */
  public static boolean equalsIgnoreNext(@Nullable SequenceIdentity a, @Nullable SequenceIdentity b) {
    if (a == null || b == null) return a == b;
    return Objects.equals(a.start, b.start) && Objects.equals(a.increment, b.increment) &&
           Objects.equals(a.min, b.min) && Objects.equals(a.max, b.max);
  }

  @Override
  public boolean equals(Object o) {
    // Full equality also requires the same next value.
    return o instanceof SequenceIdentity && equalsIgnoreNext(this, (SequenceIdentity)o) && Objects.equals(next, ((SequenceIdentity)o).next);
  }

  @Override
  public int hashCode() {
    // next is left out of the hash. This stays consistent with equals, because equal objects
    // always agree on the other four fields.
    return Objects.hash(start, increment, min, max);
  }
}
