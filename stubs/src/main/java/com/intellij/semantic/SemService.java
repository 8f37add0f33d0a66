// Stand-in for the IDE's semantic model service: the providers that the contributors registered, applied to PSI elements.
package com.intellij.semantic;

import com.intellij.openapi.project.Project;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

public class SemService {
  private record Provider(SemKey<?> key, ElementPattern<?> place, Function<Object, Collection<?>> function) {
  }

  private final Project project;
  private List<Provider> providers;

  public SemService(Project project) {
    this.project = project;
  }

  public static SemService getSemService(Project project) {
    return project.getService(SemService.class);
  }

  @SuppressWarnings("unchecked")
  private synchronized List<Provider> providers() {
    if (providers == null) {
      List<Provider> list = new ArrayList<>();
      providers = list;
      SemRegistrar registrar = new SemRegistrar() {
        @Override
        public <T extends SemElement, V extends PsiElement> void registerSemElementProvider(SemKey<T> key, ElementPattern<? extends V> place, Function<V, T> provider) {
          list.add(new Provider(key, place, o -> {
            T element = provider.apply((V)o);
            return element == null ? List.of() : List.of(element);
          }));
        }

        @Override
        public <T extends SemElement, V extends PsiElement> void registerRepeatableSemElementProvider(SemKey<T> key, ElementPattern<? extends V> place, Function<V, Collection<T>> provider) {
          list.add(new Provider(key, place, o -> {
            Collection<T> elements = provider.apply((V)o);
            return elements == null ? List.of() : elements;
          }));
        }
      };
      for (SemContributor contributor : SemContributor.EP_NAME.getExtensionList()) {
        if (contributor.isAvailable(project)) contributor.registerSemProviders(registrar, project);
      }
    }
    return providers;
  }

  @SuppressWarnings("unchecked")
  public <T extends SemElement> List<T> getSemElements(SemKey<T> key, PsiElement psi) {
    // Computed afresh on each call, unlike the IDE, which caches the results per element until the
    // PSI changes.
    List<T> result = new ArrayList<>();
    for (Provider provider : providers()) {
      if (provider.key.isKindOf(key) && provider.place.accepts(psi)) result.addAll((Collection<T>)provider.function.apply(psi));
    }
    return result;
  }

  public <T extends SemElement> T getSemElement(SemKey<T> key, PsiElement psi) {
    List<T> elements = getSemElements(key, psi);
    return elements.isEmpty() ? null : elements.get(0);
  }
}
