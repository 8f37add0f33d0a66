/*
 * Static helpers for Spring Data MongoDB support. They check whether the @Document annotation
 * class resolves in a project, collect the domain classes of MongoRepository inheritors, and work
 * out collection and field names from @Document and @Field, falling back to Java naming. The
 * methods keep no state, so they can be called in any order. getRepositoriesDomainClasses depends
 * on RepositoriesSearchUtil for the repository beans and on SpringDataUtil for their type
 * arguments.
 */
package com.intellij.spring.data.mongoDB;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbTable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PropertyUtilBase;
import com.intellij.spring.data.commons.util.SpringDataUtil;
import com.intellij.spring.data.utils.model.RepositoriesSearchUtil;
import com.intellij.spring.model.CommonSpringBean;
import org.jetbrains.uast.UDeclaration;

import java.beans.Introspector;
import java.util.LinkedHashSet;
import java.util.Set;

public final class SpringDataMongoDbUtils {
  public static final String DOCUMENT = "org.springframework.data.mongodb.core.mapping.Document";
  public static final String FIELD = "org.springframework.data.mongodb.core.mapping.Field";
  public static final String ID = "org.springframework.data.annotation.Id";
  public static final String MONGO_REPOSITORY = "org.springframework.data.mongodb.repository.MongoRepository";
  /**
   * A declaration carrying either of these annotations counts as read-only in isReadonlyProperty.
   */
  private static final String[] READONLY = {"org.springframework.data.annotation.ReadOnlyProperty", "org.springframework.data.annotation.Transient"};

  public static boolean hasSpringDataMongoDbSupport(Project project) {
    return project != null && JavaPsiFacade.getInstance(project).findClass(DOCUMENT, GlobalSearchScope.allScope(project)) != null;
  }

  /**
   * A null module gives false; otherwise the check is made for the module's whole project, not
   * just the module.
   */
  public static boolean hasSpringDataMongoDbSupport(Module module) {
    return module != null && hasSpringDataMongoDbSupport(module.getProject());
  }

  /** The domain classes of the project's MongoDB repositories. */
  public static Set<PsiClass> getRepositoriesDomainClasses(Project project) {
    // LinkedHashSet keeps the order in which repositories were found and stores a domain class
    // shared by several repositories only once.
    Set<PsiClass> result = new LinkedHashSet<>();
    // With a null module the search covers the project's own sources in the project scope and
    // keeps every interface inheriting MongoRepository.
    for (CommonSpringBean repository : RepositoriesSearchUtil.getAllRepositories(GlobalSearchScope.projectScope(project), null, MONGO_REPOSITORY)) {
      // A repository is skipped when it has no bean class or when substituteRepositoryTypes gives
      // null; otherwise the first element of the pair is taken as the domain class.
      PsiClass domainClass = repository.getBeanClass() == null ? null : SpringDataUtil.substituteRepositoryTypes(repository.getBeanClass()) == null
                             ? null : SpringDataUtil.substituteRepositoryTypes(repository.getBeanClass()).first;
      if (domainClass != null) result.add(domainClass);
    }
    return result;
  }

  /** The collection of a document: named by {@code @Document}, else the class name starting in lower case. */
  public static String getDocumentName(PsiClass psiClass) {
    PsiAnnotation document = psiClass.getAnnotation(DOCUMENT);
    if (document != null) {
      // collection is tried before value, and blank or non-string values fall through, so
      // @Document(collection = " ", value = "users") names users.
      for (String attribute : new String[]{"collection", "value"}) {
        String name = AnnotationUtil.getStringAttributeValue(document, attribute);
        if (!StringUtil.isEmptyOrSpaces(name)) return name;
      }
    }
    // decapitalize lowers only the first letter and leaves names starting with two capitals alone:
    // UserAccount gives userAccount, URLInfo stays URLInfo. A class without a name gives null.
    return psiClass.getName() == null ? null : Introspector.decapitalize(psiClass.getName());
  }

  public static boolean isReadonlyProperty(UDeclaration declaration) {
    for (String annotation : READONLY) {
      if (declaration.findAnnotation(annotation) != null) return true;
    }
    return false;
  }

  public static boolean isIdFieldName(String fieldName) {
    // Only these exact spellings count; case matters, so Id is not an id field name.
    return "id".equals(fieldName) || "_id".equals(fieldName);
  }

  public static PsiAnnotation getMongoDbDocumentId(PsiElement element) {
    // Elements that cannot carry modifiers give null instead of failing.
    return element instanceof PsiModifierListOwner owner ? owner.getAnnotation(ID) : null;
  }

  public static PsiAnnotation getMongoDbDocumentField(PsiElement element) {
    return element instanceof PsiModifierListOwner owner ? owner.getAnnotation(FIELD) : null;
  }

  /** The name of a member in the document: named by {@code @Field}, else the property name. */
  public static String getFieldName(PsiMember member) {
    PsiAnnotation field = member.getAnnotation(FIELD);
    if (field != null) {
      // name is tried before value, in the same way as for @Document; blank or missing values
      // reach the fallback below.
      for (String attribute : new String[]{"name", "value"}) {
        String name = AnnotationUtil.getStringAttributeValue(field, attribute);
        if (!StringUtil.isEmptyOrSpaces(name)) return name;
      }
    }
    // A method maps to its bean property name, so getFirstName gives firstName, and a method that
    // is neither getter nor setter gives null; a field keeps its own name.
    return member instanceof PsiMethod method ? PropertyUtilBase.getPropertyName(method) : member.getName();
  }

  /** The collection in the project's MongoDB data sources: the stand-in host loads no database models, so none. */
  public static DbTable findDocument(Project project, String collection) {
    return null;
  }

  /** The field in the project's MongoDB data sources: the stand-in host loads no database models, so none. */
  public static DbElement getMongoDbField(PsiMember member) {
    return null;
  }
}
