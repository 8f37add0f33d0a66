// Stand-in for the Spring core's SEM helpers: elements for members annotated with annotations that are meta-annotated with given ones.
package com.intellij.spring.model.jam;

import com.intellij.jam.JamElement;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.semantic.SemKey;
import com.intellij.semantic.SemRegistrar;
import com.intellij.semantic.SemService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

public final class SpringSemContributorUtil {
  public static <T extends JamElement, P extends PsiModifierListOwner> void registerMetaComponents(SemService semService, SemRegistrar registrar,
                                                                                                  ElementPattern<? extends P> place,
                                                                                                  SemKey<?> metaKey, SemKey<T> key,
                                                                                                  Function<P, Collection<T>> function) {
    registrar.registerRepeatableSemElementProvider(key, place, function);
  }

  public static <T extends JamElement, P extends PsiModifierListOwner> Function<P, Collection<T>> createFunction(SemKey<T> key, List<String> annotations,
                                                                                                                 BiFunction<String, P, T> producer,
                                                                                                                 Consumer<T> consumer, boolean deep) {
    return createFunction(key, annotations, producer, consumer, null, deep);
  }

  /** For each annotation of the member that is one of {@code annotations} or (deep: also indirectly) meta-annotated with one of {@code annotations}, the element made by the producer. */
  public static <T extends JamElement, P extends PsiModifierListOwner> Function<P, Collection<T>> createFunction(SemKey<T> key, List<String> annotations,
                                                                                                                 BiFunction<String, P, T> producer,
                                                                                                                 Consumer<T> consumer, Predicate<P> filter,
                                                                                                                 boolean deep) {
    return member -> {
      List<T> result = new ArrayList<>();
      if (filter != null && !filter.test(member)) return result;
      for (PsiAnnotation annotation : member.getAnnotations()) {
        String name = annotation.getQualifiedName();
        if (name == null) continue;
        if (annotations.contains(name) || isMetaAnnotated(member, name, annotations, deep, new HashSet<>())) {
          T element = producer.apply(name, member);
          if (element == null) continue;
          if (consumer != null) consumer.accept(element);
          result.add(element);
        }
      }
      return result;
    };
  }

  private static boolean isMetaAnnotated(PsiModifierListOwner context, String annotation, List<String> annotations, boolean deep, Set<String> visited) {
    if (!visited.add(annotation)) return false;
    PsiClass annotationClass = JavaPsiFacade.getInstance(context.getProject()).findClass(annotation, context.getResolveScope());
    if (annotationClass == null) return false;
    for (PsiAnnotation meta : annotationClass.getAnnotations()) {
      String name = meta.getQualifiedName();
      if (annotations.contains(name)) return true;
      if (deep && name != null && isMetaAnnotated(context, name, annotations, true, visited)) return true;
    }
    return false;
  }

  public static <T extends JamElement> Consumer<T> createStereotypeConsumer() {
    return element -> {
    };
  }
}
