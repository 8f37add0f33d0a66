// Stand-in for the database plug-in's icons: blank placeholders.
package icons;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public final class DatabaseIcons {
  public static final Icon ConsoleRun = AllIcons.blank();
  public static final Icon MongoField = AllIcons.blank();
  public static final Icon MongoFieldGoldKey = AllIcons.blank();
}
