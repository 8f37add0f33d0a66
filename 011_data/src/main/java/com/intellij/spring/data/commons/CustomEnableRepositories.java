/*
 * Component scan element for a configuration class. It records the annotation found on the class
 * and the annotation that defines its repository scan, along with the metadata of that scan type.
 * JAM_KEY files instances under the generic JAM element key, while META_KEY is a separate semantic
 * key for their metadata.
 */
package com.intellij.spring.data.commons;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiClass;
import com.intellij.semantic.SemKey;
import com.intellij.spring.model.jam.stereotype.SpringComponentScan;

/** A configuration annotated with an annotation of its own that is annotated with an {@code @Enable...Repositories}. */
public class CustomEnableRepositories extends SpringComponentScan {
  public static final SemKey<CustomEnableRepositories> JAM_KEY = JamService.JAM_ELEMENT_KEY.subKey("CustomEnableRepositories");
  public static final SemKey<JamElement> META_KEY = SemKey.createKey("CustomEnableRepositoriesMeta");

  /**
   * Name of the custom annotation placed on the class.
   */
  private final String annotation;
  private final String definingAnnotation;
  private final JamClassMeta<? extends SpringComponentScan> definingClassMeta;

  public CustomEnableRepositories(String annotation, PsiClass psiClass, String definingAnnotation,
                                  JamClassMeta<? extends SpringComponentScan> definingClassMeta) {
    super(psiClass);
    this.annotation = annotation;
    this.definingAnnotation = definingAnnotation;
    this.definingClassMeta = definingClassMeta;
  }

  public String getAnnotation() {
    return annotation;
  }

  public String getDefiningAnnotation() {
    return definingAnnotation;
  }
}
