// Stand-in for the IDE's open project: a name, a base path and the classes of its sources, its services created by the plug-in host.
package com.intellij.openapi.project;

import com.intellij.ide.plugins.PluginHost;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.psi.impl.HostJavaFile;
import com.intellij.psi.impl.HostPsiClass;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HostProject implements Project {
  private final String name;
  private final String basePath;
  private final Map<String, PsiClass> classes = new LinkedHashMap<>();

  public HostProject(String name, String basePath) {
    this.name = name;
    this.basePath = basePath;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getBasePath() {
    return basePath;
  }

  @Override
  public <T> T getService(Class<T> serviceClass) {
    return PluginHost.get().getService(serviceClass, this);
  }

  /** Adds a class to the project's sources, in a source file of the module given (or of none); a class of the same name is replaced. */
  public synchronized <T extends PsiClass> T addClass(T psiClass, Module module) {
    if (psiClass instanceof HostPsiClass c) new HostJavaFile(this, module, c);
    classes.put(psiClass.getQualifiedName(), psiClass);
    return psiClass;
  }

  public synchronized PsiClass findClass(String qualifiedName) {
    return classes.get(qualifiedName);
  }

  public synchronized List<PsiClass> getClasses() {
    return new ArrayList<>(classes.values());
  }
}
