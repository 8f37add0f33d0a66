/*
 * A field or method annotated with @Id, as a JAM element; the method and field metas let JAM build
 * one for either kind of member, and getPsiElement returns that member.
 */
package com.intellij.spring.data.commons.model.jam;

import com.intellij.jam.JamElement;
import com.intellij.jam.reflect.JamFieldMeta;
import com.intellij.jam.reflect.JamMethodMeta;
import com.intellij.psi.PsiMember;

/** A field or method annotated with {@code @Id}. */
public class SpringDataDocumentId implements JamElement {
  public static final JamMethodMeta<SpringDataDocumentId> METHOD_META = new JamMethodMeta<>(SpringDataDocumentId.class);
  public static final JamFieldMeta<SpringDataDocumentId> FIELD_META = new JamFieldMeta<>(SpringDataDocumentId.class);

  private final PsiMember member;

  public SpringDataDocumentId(PsiMember member) {
    this.member = member;
  }

  public PsiMember getPsiElement() {
    return member;
  }
}
