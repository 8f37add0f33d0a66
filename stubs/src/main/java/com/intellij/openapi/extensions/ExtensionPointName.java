// Stand-in for the IDE's extension point name: its extensions are those registered under it in the plugin.xml files.
package com.intellij.openapi.extensions;

import com.intellij.ide.plugins.PluginHost;

import java.util.List;

public final class ExtensionPointName<T> {
  private final String name;

  public ExtensionPointName(String name) {
    this.name = name;
  }

  public static <T> ExtensionPointName<T> create(String name) {
    return new ExtensionPointName<>(name);
  }

  public String getName() {
    return name;
  }

  /**
   * Predicate exceptions propagate here; the IDE logs and skips them.
   */
  public List<T> getExtensionList() {
    return PluginHost.get().extensions(name);
  }

  public List<T> getExtensions() {
    return getExtensionList();
  }

  /** The host's extensions do not change while it runs: nothing to listen to. */
  public void addChangeListener(Runnable listener, com.intellij.openapi.Disposable parentDisposable) {
  }

  public T findFirstSafe(java.util.function.Predicate<? super T> predicate) {
    for (T extension : getExtensionList()) {
      if (predicate.test(extension)) return extension;
    }
    return null;
  }
}
