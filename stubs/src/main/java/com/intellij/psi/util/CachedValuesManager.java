// Stand-in for the IDE's cached values manager: the stand-in host recomputes a value on each request.
package com.intellij.psi.util;

import com.intellij.openapi.project.Project;

public class CachedValuesManager {
  private static final CachedValuesManager INSTANCE = new CachedValuesManager();

  public static CachedValuesManager getManager(Project project) {
    return INSTANCE;
  }

  public <T> CachedValue<T> createCachedValue(CachedValueProvider<T> provider, boolean trackValue) {
    return () -> {
      CachedValueProvider.Result<T> result = provider.compute();
      return result == null ? null : result.getValue();
    };
  }

  public <T> CachedValue<T> createCachedValue(CachedValueProvider<T> provider) {
    return createCachedValue(provider, false);
  }

  public <T> T getCachedValue(Object dataHolder, CachedValueProvider<T> provider) {
    return createCachedValue(provider).getValue();
  }

  public static <T> T getCachedValue(com.intellij.psi.PsiElement psi, CachedValueProvider<T> provider) {
    CachedValueProvider.Result<T> result = provider.compute();
    return result == null ? null : result.getValue();
  }

  public <T> T getCachedValue(Object dataHolder, com.intellij.openapi.util.Key<?> key, CachedValueProvider<T> provider, boolean trackValue) {
    // The holder and key are ignored here, so nothing is stored on the holder as the IDE does.
    return createCachedValue(provider, trackValue).getValue();
  }
}
