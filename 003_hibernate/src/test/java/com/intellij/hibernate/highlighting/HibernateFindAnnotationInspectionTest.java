/*
 * A small PSI model is built by hand from anonymous PsiClass, PsiField, PsiParameter,
 * PsiAnnotation and PsiMethod objects: an entity Book and an embeddable Author. The registered
 * HibernateFindAnnotationInspection's visitor is run over nine methods, and the reports are
 * compared as "element text: description" strings. The shared file field is set inside the test
 * before any fake method is made, and every fake method returns it from getContainingFile, so the
 * inspection sees a file whose module lists hibernate-core.
 */
package com.intellij.hibernate.highlighting;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.HostModule;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.HostProject;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.impl.HostVirtualFile;
import com.intellij.psi.*;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.assertEquals;

class HibernateFindAnnotationInspectionTest {
  private final HostProject project = new HostProject("shop", "/tmp/shop");
  private final PsiElementFactory factory = PsiElementFactory.getInstance(project);
  /**
   * Stays null until the test looks it up; the fake methods read it only when getContainingFile is
   * called.
   */
  private PsiFile file;

  @Test
  void reportsWrongFindMethods() {
    // Picks the Find inspection out of all registered local inspections; orElseThrow fails the
    // test if none is registered.
    LocalInspectionTool tool = new ExtensionPointName<LocalInspectionTool>("com.intellij.localInspection").getExtensionList().stream()
      .filter(t -> t instanceof HibernateFindAnnotationInspection).findFirst().orElseThrow();
    Module module = new HostModule("shop", project);
    // Gives the module a library whose name names hibernate-core. The module reaches the file
    // through its KEY_MODULE user data.
    ModuleRootManager.getInstance(module).addOrderEntry(new LibraryOrderEntry() {
      @Override public Module getOwnerModule() { return module; }
      @Override public String getLibraryName() { return "Maven: org.hibernate.orm:hibernate-core:6.6.1.Final"; }
    });
    HostVirtualFile virtualFile = new HostVirtualFile(Path.of("/tmp/shop/src/Library.java"));
    virtualFile.putUserData(ModuleUtilCore.KEY_MODULE, module);
    file = PsiManager.getInstance(project).findFile(virtualFile);

    // Plain types whose classes carry no annotation and no fields; only their qualified names and
    // short names are available.
    PsiType string = type("java.lang.String", null), session = type("org.hibernate.Session", null), page = type("org.hibernate.query.Page", null);
    PsiType author = factory.createType(psiClass("shop.Author", "jakarta.persistence.Embeddable", field("name", string)));
    PsiType book = factory.createType(psiClass("shop.Book", "jakarta.persistence.Entity", field("isbn", string), field("title", string), field("author", author)));
    // List<Book>, made from a raw List class plus Book as the type argument.
    PsiType bookList = factory.createType(psiClass("java.util.List", null), book);

    // Expected outcomes: byIsbn, byTitle (an extra Session parameter), byAuthor (author$name goes
    // into the embeddable's name field) and listPaged (Page with a List result) are not reported.
    // wrong returns String, byPublisher names no field of Book, paged takes a Page with a single
    // Book result, and author$ has nothing after the dollar sign. plain has no @Find annotation
    // and is not reported.
    PsiMethod[] methods = {
      method("byIsbn", true, book, param("isbn", string)),
      method("byTitle", true, bookList, param("title", string), param("session", session)),
      method("byAuthor", true, book, param("author$name", string)),
      method("listPaged", true, bookList, param("title", string), param("page", page)),
      method("wrong", true, string, param("isbn", string)),
      method("byPublisher", true, book, param("publisher", string)),
      method("paged", true, book, param("title", string), param("page", page)),
      method("byAuthorNoName", true, book, param("author$", string)),
      method("plain", false, string, param("x", string)),
    };
    // The ProblemsHolder is tied to the looked-up file; false means this is not an on-the-fly run.
    ProblemsHolder holder = new ProblemsHolder(InspectionManager.getInstance(project), file, false);
    PsiElementVisitor visitor = tool.buildVisitor(holder, false);
    for (PsiMethod method : methods) method.accept(visitor);

    // A sorted set makes the comparison independent of report order and merges reports that are
    // the same.
    Set<String> found = new TreeSet<>();
    // The text comes from the flagged element. For a parameter, that is its name identifier (for
    // example "publisher"). For a bad return type, it is the @Find annotation's name reference,
    // whose text is "@Find of wrong".
    for (ProblemDescriptor problem : holder.getResults()) found.add(problem.getPsiElement().getText() + ": " + problem.getDescriptionTemplate());
    assertEquals(Set.of(
      "@Find of wrong: @Find method must return an entity, or a List, Optional, Query or Uni of an entity",
      "publisher: Parameter does not match any persistent attribute of Book",
      "page: Page or Order parameter is not allowed when a single Book is returned",
      "author$: Parameter does not match any persistent attribute of Book"), found);
  }

  private PsiType type(String name, String annotation) {
    return factory.createType(psiClass(name, annotation));
  }

  /**
   * The short name is the part after the last dot, so "shop.Book" gives "Book". A name without a
   * dot gives lastIndexOf -1 and is kept whole.
   */
  private static PsiClass psiClass(String name, String annotation, PsiField... fields) {
    return new PsiClass() {
      @Override public String getName() { return name.substring(name.lastIndexOf('.') + 1); }
      @Override public String getQualifiedName() { return name; }
      @Override public PsiField[] getFields() { return fields; }
      @Override public PsiAnnotation[] getAnnotations() {
        // Class annotations get null reference text; none of the expected reports point at one.
        return annotation == null ? PsiAnnotation.EMPTY_ARRAY : new PsiAnnotation[]{annotation(annotation, null)};
      }
    };
  }

  private static PsiField field(String name, PsiType type) {
    return new PsiField() {
      @Override public String getName() { return name; }
      @Override public PsiType getType() { return type; }
    };
  }

  private static PsiParameter param(String name, PsiType type) {
    return new PsiParameter() {
      @Override public String getName() { return name; }
      @Override public PsiType getType() { return type; }
      // The identifier's text is the parameter name, which is what appears before the colon in
      // parameter reports.
      @Override public PsiElement getNameIdentifier() { return text(name); }
    };
  }

  /**
   * The qualified name identifies the annotation type; the text is what its name reference returns
   * and can be null.
   */
  private static PsiAnnotation annotation(String name, String text) {
    return new PsiAnnotation() {
      @Override public String getQualifiedName() { return name; }
      @Override public PsiJavaCodeReferenceElement getNameReferenceElement() {
        return new PsiJavaCodeReferenceElement() {
          @Override public String getText() { return text; }
        };
      }
    };
  }

  private static PsiIdentifier text(String text) {
    return new PsiIdentifier() {
      @Override public String getText() { return text; }
    };
  }

  /**
   * Only methods with find true get the org.hibernate.annotations.processing.Find annotation; its
   * reference text names the method so that return-type reports can be told apart.
   */
  private PsiMethod method(String name, boolean find, PsiType returnType, PsiParameter... parameters) {
    PsiAnnotation[] annotations = find ? new PsiAnnotation[]{annotation("org.hibernate.annotations.processing.Find", "@Find of " + name)}
                                       : PsiAnnotation.EMPTY_ARRAY;
    return new PsiMethod() {
      @Override public String getName() { return name; }
      @Override public PsiType getReturnType() { return returnType; }
      @Override public PsiParameterList getParameterList() { return PsiParameterList.of(parameters); }
      @Override public PsiAnnotation[] getAnnotations() { return annotations; }
      @Override public PsiFile getContainingFile() { return file; }
    };
  }
}
