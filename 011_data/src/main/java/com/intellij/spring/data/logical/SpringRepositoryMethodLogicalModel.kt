package com.intellij.spring.data.logical

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod

/** A repository method in the logical structure, with its kind and whether it is inherited. */
class SpringRepositoryMethodLogicalModel(val psiClass: PsiClass?,
                                         val navigationElement: PsiMethod,
                                         val type: SpringRepositoryMethodType,
                                         val isInherited: Boolean)

/** The repository methods of one kind. */
class SpringRepositoryMethodsGroup(val type: SpringRepositoryMethodType) {
  val elements: MutableList<SpringRepositoryMethodLogicalModel> = mutableListOf()

  fun add(model: SpringRepositoryMethodLogicalModel) {
    elements.add(model)
  }
}

/** The kinds of repository methods, tried in order: the first whose condition holds. */
enum class SpringRepositoryMethodType(val title: String, val condition: (String, Boolean, PsiMethod) -> Boolean) {
  MODIFYING("Modifying", { name, modifying, _ -> modifying || name.startsWith("update") }),
  DELETE("Delete", { name, _, _ -> name.startsWith("delete") || name.startsWith("remove") }),
  SAVE("Save", { name, _, _ -> name.startsWith("save") }),
  COUNT("Count", { name, _, _ -> name.startsWith("count") }),
  EXISTS("Exists", { name, _, _ -> name.startsWith("exists") }),
  QUERY("Query", { name, _, _ -> listOf("find", "read", "get", "query", "search", "stream").any { name.startsWith(it) } }),
  CUSTOM("Custom", { _, _, _ -> true });
}
