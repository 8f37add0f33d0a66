package s.b;

/** The layout stage that owns the node distance: it reads node centres through a data provider. */
public class s7 {
  static s.Q.b s(s.B.G node, s.B.X nodeCenterDP) {
    return (s.Q.b)nodeCenterDP.get(node);
  }

  /** The distance between node centres, as given by the provider. */
  public G distance(s.B.X nodeCenterDP) {
    return new NodeDistance(this, nodeCenterDP);
  }
}
