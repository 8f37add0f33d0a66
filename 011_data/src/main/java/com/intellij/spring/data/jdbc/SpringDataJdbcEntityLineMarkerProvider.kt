/*
 * Adds gutter icons to Spring Data JDBC entity classes and to their persistent fields, and it can
 * also run while indexes are being built. collectSlowLineMarkers first confirms that the module
 * has Spring Data JDBC support. It then maps each element to its UAST parent and picks one of two
 * paths. In dumb mode, markers are guessed from short annotation names and a type's text, and
 * their click action does nothing. In smart mode, OrmSearcher decides what counts as an entity,
 * and the markers carry ORM model objects. Every call that may need indexes goes through
 * calculateInDumbMode, which turns an IndexNotReadyException into null.
 */
package com.intellij.spring.data.jdbc

import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor
import com.intellij.icons.AllIcons
import com.intellij.java.ultimate.icons.JavaUltimateIcons
import com.intellij.jpa.jpb.model.JpaIcons
import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.gutter.OrmElementLineMarkerInfo
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.util.OrmUtil
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpa.jpb.model.util.type
import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.IndexNotReadyException
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiNameIdentifierOwner
import com.intellij.spring.data.jdbc.orm.SpringDataJdbcOrmFramework
import com.intellij.spring.data.jdbc.orm.model.SpringDataJdbcOrmEntity
import com.intellij.spring.data.jdbc.orm.model.SpringDataJdbcOrmEntityAttribute
import com.intellij.spring.data.utils.SpringDataBundle

import javax.swing.Icon

import org.jetbrains.uast.UClass
import org.jetbrains.uast.UElement
import org.jetbrains.uast.UField
import org.jetbrains.uast.getUParentForIdentifier
import org.jetbrains.uast.getUastParentOfType

class SpringDataJdbcEntityLineMarkerProvider : LineMarkerProviderDescriptor(), DumbAware {
  /**
   * This searcher is tied to the Spring Data JDBC ORM framework and is consulted only on the
   * smart-mode path.
   */
  private val ormSearcher = OrmSearcher.getForFramework(SpringDataJdbcOrmFramework)

  override fun getName(): String = SpringDataBundle.message("spring.data.jdbc.gutter.name")

  override fun getIcon(): Icon? = AllIcons.Javaee.PersistenceEntity

  /**
   * This always returns null, so every marker comes from collectSlowLineMarkers.
   */
  override fun getLineMarkerInfo(element: PsiElement): LineMarkerInfo<*>? = null

  override fun collectSlowLineMarkers(elements: List<PsiElement>, result: MutableCollection<in LineMarkerInfo<*>>) {
    val firstElement = elements.firstOrNull() ?: return
    val project = firstElement.project ?: return
    // Dumb mode is checked once before the loop, so every element in the batch takes the same path
    // even if indexing starts or ends partway through.
    val isDumbMode = DumbService.isDumb(project)

    // The first element's module stands for the whole batch. A null module, including one lost to
    // unready indexes, produces no markers.
    val module = calculateInDumbMode {
      elements.firstOrNull()?.module()
    } ?: return

    // Comparing with true rejects both false and null, and null here means the indexes were not
    // ready.
    if (calculateInDumbMode { module.hasSpringDataJdbcSupport() } != true) return

    for (element in elements) {
      ProgressManager.checkCanceled()
      val uElement = calculateInDumbMode {
        // Elements that have no UAST parent for an identifier get no marker.
        getUParentForIdentifier(element)
      } ?: continue
      val lineMarker = if (isDumbMode) {
        calculateInDumbMode {
          getLineMarkerInDumbMode(element, uElement)
        }
      } else {
        // This call is not wrapped, because the smart path runs only when indexes were available
        // at the start.
        getLineMarkerInSmartMode(uElement)
      }
      if (lineMarker != null) {
        result.add(lineMarker)
      }
    }
  }

  /**
   * This check only matches short annotation names without resolving them, so an annotation named
   * Table or Id from any package counts.
   */
  private fun getLineMarkerInDumbMode(psiElement: PsiElement, uElement: UElement): LineMarkerInfo<*>? {
    if (uElement is UClass) {
      val hasTableAnnotation = uElement.uAnnotations.any {
        it.uastAnchor?.name == "Table"
      }
      if (hasTableAnnotation) {
        return LineMarkerInfo(psiElement, psiElement.textRange,
                              JavaUltimateIcons.Javaee.Gutter.PersistenceEntity,
                              { SpringDataBundle.message("spring.data.jdbc.gutter.entity.actions") }, { _, _ -> }, GutterIconRenderer.Alignment.LEFT,
                              { SpringDataBundle.message("spring.data.jdbc.gutter.entity.actions") })
      }
    }

    if (uElement is UField) {
      // This is a text match on the presented type. For example, "AggregateReference<Customer,
      // Long>" gets the many-to-one icon whatever its annotations are.
      val icon = if (uElement.type.presentableText.startsWith("AggregateReference<")) {
        JpaIcons.Relations.ManyToOne
      } else {
        // The first recognized annotation in declaration order picks the icon. A field with none
        // of Id, MappedCollection or Column gets no marker.
        uElement.uAnnotations.firstNotNullOfOrNull {
          when (it.uastAnchor?.name) {
            "Id" -> JpaIcons.AttributeId
            "MappedCollection" -> JpaIcons.Relations.OneToMany
            "Column" -> JpaIcons.AttributeBasic
            else -> null
          }
        } ?: return null
      }
      return LineMarkerInfo(psiElement, psiElement.textRange, icon, { SpringDataBundle.message("spring.data.jdbc.gutter.attribute.actions") },
                            { _, _ -> }, GutterIconRenderer.Alignment.LEFT,
                            { SpringDataBundle.message("spring.data.jdbc.gutter.attribute.actions") })
    }

    return null
  }

  private fun getLineMarkerInSmartMode(uElement: UElement): LineMarkerInfo<PsiElement>? {
    return when (uElement) {
      is UClass -> if (ormSearcher.isEntity(uElement.javaPsi)) createEntityMarker(uElement.javaPsi) else null

      is UField -> {
        // Static fields are never treated as entity attributes.
        if (uElement.isStatic) return null

        val uClass = uElement.getUastParentOfType<UClass>() ?: return null
        if (!ormSearcher.isEntity(uClass.javaPsi)) return null

        // Fields marked with Spring Data's Transient annotation are not persisted, so they get no
        // marker.
        if (uElement.hasAnnotation("org.springframework.data.annotation.Transient")) return null

        val psiElement = uElement.javaPsi as? PsiMember ?: return null
        val type = psiElement.type ?: return null
        // A field with no name is modeled with an empty string rather than skipped.
        val name = psiElement.name ?: ""

        // The attribute type is resolved in the context of both the field and its owning class.
        val ormEntityAttribute = SpringDataJdbcOrmEntityAttribute(name, Fqn.ofType(type, psiElement, uClass.javaPsi), psiElement)
        createFieldMarker(uClass, ormEntityAttribute)
      }

      else -> null
    }
  }

  private fun createEntityMarker(element: PsiClass): LineMarkerInfo<PsiElement>? {
    // The marker is anchored on the class name identifier when one exists, and otherwise on the
    // whole class.
    val targetElement = element.identifyingElement ?: element
    val ormEntity = SpringDataJdbcOrmEntity(element)
    return OrmElementLineMarkerInfo(ormEntity, ormEntity, targetElement, JavaUltimateIcons.Javaee.Gutter.PersistenceEntity,
                                    SpringDataBundle.message("spring.data.jdbc.gutter.entity.actions"))
  }

  private fun createFieldMarker(uClass: UClass, ormEntityAttribute: OrmEntityAttribute): LineMarkerInfo<PsiElement>? {
    // The attribute is read back through its pointer, and if the pointer no longer resolves to a
    // member, no marker is produced.
    val psiMember = ormEntityAttribute.psiMemberPointer?.element as? PsiMember ?: return null
    val targetElement = (psiMember as? PsiNameIdentifierOwner)?.identifyingElement ?: psiMember
    val entity = SpringDataJdbcOrmEntity(uClass.javaPsi)
    return OrmElementLineMarkerInfo(ormEntityAttribute, entity, targetElement, OrmUtil.getOrmAttributeIcon(ormEntityAttribute),
                                    SpringDataBundle.message("spring.data.jdbc.gutter.attribute.actions"))
  }

  // Yields null instead of failing while indexes are not ready
  private fun <T> calculateInDumbMode(func: () -> T?): T? {
    // A null result from func looks the same to the caller as a failure caused by indexes that are
    // not ready. Exceptions of other types still propagate.
    return try {
      func()
    } catch (e: IndexNotReadyException) {
      null
    }
  }

}
