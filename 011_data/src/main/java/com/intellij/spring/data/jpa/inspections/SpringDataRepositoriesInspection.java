/*
 * Base for inspections of Spring Data repositories. The visitor turns each visited element into a
 * UAST class. It goes on only for a repository that lies in a module and whose repository types
 * resolve, and hands each method the UAST class lists to the subclass's checkRepositoryMethod.
 * Static helpers let subclasses tell reactive, coroutine and imperative-with-reactive-Querydsl
 * repositories apart.
 */
package com.intellij.spring.data.jpa.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.spring.data.commons.util.SpringDataUtil;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UastContextKt;

import java.util.List;

/** Checks each method of each Spring Data repository interface. */
public abstract class SpringDataRepositoriesInspection extends LocalInspectionTool {
  /**
   * Reactor and RxJava 2 and 3 base interfaces whose inheritors count as reactive.
   */
  private static final List<String> REACTIVE_REPOSITORIES = List.of(
    "org.springframework.data.repository.reactive.ReactiveCrudRepository",
    "org.springframework.data.repository.reactive.ReactiveSortingRepository",
    "org.springframework.data.repository.reactive.RxJava2CrudRepository",
    "org.springframework.data.repository.reactive.RxJava2SortingRepository",
    "org.springframework.data.repository.reactive.RxJava3CrudRepository",
    "org.springframework.data.repository.reactive.RxJava3SortingRepository");
  private static final List<String> COROUTINE_REPOSITORIES = List.of(
    "org.springframework.data.repository.kotlin.CoroutineCrudRepository",
    "org.springframework.data.repository.kotlin.CoroutineSortingRepository");

  @Override
  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
    return new PsiElementVisitor() {
      @Override
      public void visitElement(PsiElement element) {
        // Elements that do not convert to a UAST class are skipped here, so only class
        // declarations are examined.
        UClass uClass = UastContextKt.toUElement(element, UClass.class);
        if (uClass == null) return;
        PsiClass psiClass = uClass.getJavaPsi();
        if (!SpringDataUtil.isRepository(psiClass)) return;
        // Classes outside any module produce no checks.
        Module module = ModuleUtilCore.findModuleForPsiElement(psiClass);
        if (module == null) return;
        // typePair is computed once per repository and shared by every method check of it. A
        // repository whose types can't be substituted gets no checks at all.
        Pair<PsiClass, ? extends PsiType> typePair = SpringDataUtil.substituteRepositoryTypes(psiClass);
        if (typePair == null) return;
        for (UMethod method : uClass.getMethods()) {
          checkRepositoryMethod(holder, uClass, method, module, typePair);
        }
      }
    };
  }

  /**
   * Called once per method with the repository, its module and typePair as the visitor found them.
   * Implementations report problems through holder.
   */
  protected abstract void checkRepositoryMethod(ProblemsHolder holder, UClass repositoryClass, UMethod uMethod, Module module,
                                                Pair<PsiClass, ? extends PsiType> typePair);

  protected static boolean isReactiveRepository(UClass repositoryClass) {
    // True when the class inherits any listed interface, directly or through other supertypes.
    return REACTIVE_REPOSITORIES.stream().anyMatch(r -> InheritanceUtil.isInheritor(repositoryClass.getJavaPsi(), r));
  }

  protected static boolean isCoroutineRepository(UClass repositoryClass) {
    return COROUTINE_REPOSITORIES.stream().anyMatch(r -> InheritanceUtil.isInheritor(repositoryClass.getJavaPsi(), r));
  }

  /** An imperative repository that also declares reactive query methods (reactive Querydsl support). */
  protected static boolean isImperativeReactiveRepository(UClass repositoryClass) {
    // A ReactiveQuerydslPredicateExecutor inheritor counts here only when it extends none of the
    // reactive repositories listed above.
    return !isReactiveRepository(repositoryClass) &&
           InheritanceUtil.isInheritor(repositoryClass.getJavaPsi(), "org.springframework.data.querydsl.ReactiveQuerydslPredicateExecutor");
  }
}
