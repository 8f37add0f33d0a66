// Stand-in for the IDE's JSP manager interface.
package com.intellij.lang.jsp;

public interface IBaseJspManager {
}
