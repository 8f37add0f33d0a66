/*
 * Gets s7 as an application service, builds its G over centres read from a map through
 * centres::get, and expects n of (a,b), (c,a) and (b,c) to be 5, 10 and 15, each within 1e-9.
 */
package s.b;

import com.intellij.openapi.application.ApplicationManager;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class NodeDistanceTest {
  @Test
  void distanceBetweenNodeCentres() {
    s.B.G a = new s.B.G(), b = new s.B.G(), c = new s.B.G();
    Map<s.B.G, s.Q.b> centres = Map.of(a, new s.Q.b(0, 0), b, new s.Q.b(3, 4), c, new s.Q.b(-6, -8));
    G distance = ApplicationManager.getApplication().getService(s7.class).distance(centres::get);
    assertEquals(5.0, distance.n(a, b), 1e-9);
    assertEquals(10.0, distance.n(c, a), 1e-9);
    assertEquals(15.0, distance.n(b, c), 1e-9);
  }
}
