package s.b;

/** A distance between two nodes, used by the layout stages of this package. */
public interface G {
  double n(s.B.G node1, s.B.G node2);
}
