/*
 * Measures two nodes by looking each one up through the same static helper with nodeCenterDP, then
 * combining both lookups.
 */
package s.b;

class NodeDistance implements G {
    private final s.B.X nodeCenterDP;
    private final s7 owner;

    NodeDistance(s7 owner, s.B.X nodeCenterDP) {
        this.owner = owner;
        this.nodeCenterDP = nodeCenterDP;
    }

    @Override
    public double n(s.B.G node1, s.B.G node2) {
        // The owner field plays no part here.
        return s.Q.b.n(s7.s(node1, nodeCenterDP), s7.s(node2, nodeCenterDP));
    }
}
