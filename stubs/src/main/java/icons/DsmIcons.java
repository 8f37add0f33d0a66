// Stand-in for the DSM plug-in's generated icon holder: blank placeholders.
package icons;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public final class DsmIcons {
  public static final Icon ToggleCycles = AllIcons.blank();
}
