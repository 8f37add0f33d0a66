// Stand-in for the obfuscated graph library's data provider: a value for each key (node, edge).
package s.B;

public interface X {
  Object get(Object key);
}
