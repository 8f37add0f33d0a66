/*
 * Wraps a class that carries @Document as a JAM element. META's getJamElement builds one only for
 * annotated classes and gives null for any other class. getDocumentName hands off to
 * SpringDataMongoDbUtils, so the collection-name rules live there.
 */
package com.intellij.spring.data.mongoDB.jam;

import com.intellij.jam.JamElement;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiClass;
import com.intellij.spring.data.mongoDB.SpringDataMongoDbUtils;

/** A class annotated with {@code @Document}: a MongoDB document and its collection. */
public class SpringDataMongodbDocument implements JamElement {
  public static final JamClassMeta<SpringDataMongodbDocument> META = new JamClassMeta<>(SpringDataMongodbDocument.class) {
    @Override
    public SpringDataMongodbDocument getJamElement(PsiClass psiClass) {
      return psiClass.hasAnnotation(SpringDataMongoDbUtils.DOCUMENT) ? new SpringDataMongodbDocument(psiClass) : null;
    }
  };

  private final PsiClass myPsiClass;

  public SpringDataMongodbDocument(PsiClass psiClass) {
    myPsiClass = psiClass;
  }

  public PsiClass getPsiElement() {
    return myPsiClass;
  }

  public String getDocumentName() {
    // Worked out again on each call, so edits to the annotation show without building a new
    // element.
    return SpringDataMongoDbUtils.getDocumentName(myPsiClass);
  }
}
