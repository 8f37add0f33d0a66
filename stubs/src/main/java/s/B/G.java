// Stand-in for the obfuscated graph library's node (y.base.Node in its unobfuscated form).
package s.B;

public class G {
}
