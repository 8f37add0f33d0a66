/*
 * Builds the logical-structure children of a Spring repository bean by sorting the repository
 * class's methods, inherited ones included, into one group per SpringRepositoryMethodType. For a
 * Spring Data repository, each method goes to the first type whose condition accepts it, and
 * methods that no type accepts are dropped. Any other repository puts every method into CUSTOM. A
 * method whose name was already collected is skipped when the same group holds a comparable
 * method. Groups that end up empty are removed.
 */
package com.intellij.spring.data.logical

import com.intellij.ide.structureView.logical.LogicalStructureElementsProvider
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.psi.CommonClassNames
import com.intellij.psi.PsiSubstitutor
import com.intellij.psi.util.MethodSignatureUtil
import com.intellij.psi.util.TypeConversionUtil
import com.intellij.spring.data.commons.model.jam.SpringRepositoryDefinition
import com.intellij.spring.model.jam.stereotype.SpringRepository
import com.intellij.spring.model.jam.stereotype.SpringStereotypeElement
import com.intellij.spring.model.logical.SpringBeanLogicalModel

class SpringRepositoryMethodsProvider : LogicalStructureElementsProvider<SpringBeanLogicalModel, SpringRepositoryMethodsGroup> {

  override fun isApplicable(parent: SpringBeanLogicalModel): Boolean {
    // Accepts the same two bean kinds that getElements checks again before doing any work.
    return parent.springBean is SpringRepository || parent.springBean is SpringRepositoryDefinition
  }

  override fun getElements(parent: SpringBeanLogicalModel): List<SpringRepositoryMethodsGroup> {
    val repository = parent.springBean as? SpringStereotypeElement ?: return emptyList()
    if (repository !is SpringRepository && repository !is SpringRepositoryDefinition) return emptyList()

    // Every type is put in up front, so the returned groups keep the enum's declaration order
    // whatever order the methods arrive in.
    val result = LinkedHashMap<SpringRepositoryMethodType, SpringRepositoryMethodsGroup>()
    SpringRepositoryMethodType.entries.forEach {
      result[it] = SpringRepositoryMethodsGroup(it)
    }

    val repoClass = repository.psiElement
    // A stereotype repository is still treated as Spring Data when its class is recognised as a
    // repository type.
    val isSpringDataRepository = repository is SpringRepositoryDefinition || RepositorySearch.isRepository(repoClass)
    val methodsNames = mutableSetOf<String>()
    // allMethods also returns inherited methods, which is why the duplicate check below is needed.
    for (psiMethod in repoClass.allMethods) {
      // Methods declared on java.lang.Object never become entries.
      if (psiMethod.containingClass?.qualifiedName == CommonClassNames.JAVA_LANG_OBJECT) continue

      val name = psiMethod.name
      val isModifying = psiMethod.hasAnnotation("org.springframework.data.jpa.repository.Modifying")
      val type = if (isSpringDataRepository) {
        // The first matching entry in enum order wins, so a method that fits several types lands
        // only in the earliest one.
        SpringRepositoryMethodType.entries.find { it.condition(name, isModifying, psiMethod) } ?: continue
      }
      else {
        SpringRepositoryMethodType.CUSTOM
      }
      // skip methods already collected under the same name from an inheriting class or with an equal signature
      if (methodsNames.contains(name) && result[type]?.elements?.find {
          val otherMethod = it.navigationElement
          // Methods with different parameter counts are never treated as duplicates.
          if (psiMethod.parameterList.parametersCount != otherMethod.parameterList.parametersCount) return@find false
          val superClass = psiMethod.containingClass ?: return@find false
          val childClass = otherMethod.containingClass ?: return@find false
          childClass.isInheritor(superClass, true) || (otherMethod.name == name && MethodSignatureUtil.areSignaturesEqual(otherMethod.getSignature(PsiSubstitutor.EMPTY),
                                                                                                                          psiMethod.getSignature(TypeConversionUtil.getSuperClassSubstitutor(
                                                                                                                            superClass, childClass, PsiSubstitutor.EMPTY))))
        } != null) continue

      methodsNames.add(name)

      // The last argument is true when the method is declared in a class other than the repository
      // class itself, i.e. it is inherited.
      result[type]?.add(SpringRepositoryMethodLogicalModel(repository.psiElement, psiMethod, type, psiMethod.containingClass != repoClass))
    }
    // If no method was collected, every group is removed and the result is an empty list.
    result.entries.removeIf { it.value.elements.isEmpty() }
    return result.values.toList()
  }
}
