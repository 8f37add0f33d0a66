// Stand-in for the IDE's UAST declarations: annotated elements, classes, fields, identifiers and type references.
package org.jetbrains.uast

import com.intellij.psi.*

interface UAnnotated : UElement {
  val uAnnotations: List<UAnnotation>
    get() = (javaPsi as? PsiModifierListOwner)?.annotations?.mapNotNull { it.toUElement(UAnnotation::class.java) } ?: emptyList()
}

interface UDeclaration : UAnnotated {
  val uastAnchor: UElement?
    get() = (javaPsi as? PsiNameIdentifierOwner)?.nameIdentifier?.let { UIdentifier(it, this) }

  fun findAnnotation(fqName: String): UAnnotation? = uAnnotations.firstOrNull { it.qualifiedName == fqName }
}

interface UClass : UDeclaration {
  override val javaPsi: PsiClass
  val qualifiedName: String? get() = javaPsi.qualifiedName
  /**
   * Built from PsiClass.superTypes with null source and Java PSI, while real UAST gives references
   * to the written extends and implements types.
   */
  val uastSuperTypes: List<UTypeReferenceExpression>
    get() = javaPsi.superTypes.map { type -> object : UTypeReferenceExpression {
      override val type: PsiType = type
      override val sourcePsi: PsiElement? = null
      override val javaPsi: PsiElement? = null
    } }
  val fields: Array<UField> get() = javaPsi.fields.mapNotNull { it.toUElement(UField::class.java) }.toTypedArray()
  val methods: Array<UMethod> get() = javaPsi.methods.mapNotNull { it.toUElement(UMethod::class.java) }.toTypedArray()
}

interface UVariable : UDeclaration {
  val type: PsiType
  val typeReference: UTypeReferenceExpression?
    get() = object : UTypeReferenceExpression {
      override val type = this@UVariable.type
      override val sourcePsi = null
      override val javaPsi = null
    }
}

interface UField : UVariable {
  override val javaPsi: PsiField
  override val type: PsiType get() = javaPsi.type
  val isStatic: Boolean get() = javaPsi.hasModifierProperty(PsiModifier.STATIC)
  fun hasAnnotation(fqName: String): Boolean = javaPsi.hasAnnotation(fqName)
}

open class UIdentifier(override val sourcePsi: PsiElement?, override val uastParent: UElement?) : UElement {
  override val javaPsi: PsiElement? get() = null
  open val name: String get() = sourcePsi?.text ?: "<error>"
}

interface UTypeReferenceExpression : UExpression {
  val type: PsiType
  /**
   * Falls back to the canonical text before '<' when the class type does not resolve, where real
   * UAST gives null.
   */
  val qualifiedName: String?
    get() = (type as? PsiClassType)?.resolve()?.qualifiedName ?: (type as? PsiClassType)?.canonicalText?.substringBefore('<')
}

internal class HostUClass(override val javaPsi: PsiClass) : UClass {
  override val sourcePsi: PsiElement get() = javaPsi
  override fun equals(other: Any?) = other is HostUClass && other.javaPsi == javaPsi
  override fun hashCode() = javaPsi.hashCode()
}

internal class HostUField(override val javaPsi: PsiField) : UField {
  override val sourcePsi: PsiElement get() = javaPsi
}

internal class HostUTypeReference(override val sourcePsi: PsiTypeElement) : UTypeReferenceExpression {
  override val javaPsi: PsiElement get() = sourcePsi
  override val type: PsiType get() = sourcePsi.type
}
