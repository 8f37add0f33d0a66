/*
 * Base of the JSP manager, which each project hands out from its service container through
 * getInstance.
 */
package com.intellij.jsp;

import com.intellij.lang.jsp.IBaseJspManager;
import com.intellij.openapi.project.Project;

public abstract class JspManager implements IBaseJspManager {
  public static JspManager getInstance(Project project) {
    return project.getService(JspManager.class);
  }
}
