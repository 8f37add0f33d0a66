// Stand-in for the JPA model's description of a repository method to generate.
package com.intellij.jpa.jpb.model.repository

import com.intellij.jpa.jpb.model.model.PartTree

open class RepositoryMethodModel(
  val attributes: List<RepositoryAttribute>,
  val entityFqn: String,
  val returnTypeText: String,
  val methodPrefix: MethodPrefix,
) {
  var generatedPartTree: PartTree? = null
  var updateValues: List<UpdateValue> = emptyList()
  var useNamedParameters: Boolean = false

  enum class MethodPrefix(val caption: String) {
    Find("find"), Read("read"), Get("get"), Query("query"), Stream("stream"), Count("count"), Exists("exists"), Delete("delete"), Update("update")
  }

  enum class WrapType(val fqn: String, val isCheckAvailability: Boolean, private val isCollection: Boolean) {
    List("java.util.List", false, true),
    Set("java.util.Set", false, true),
    Stream("java.util.stream.Stream", false, true),
    Page("org.springframework.data.domain.Page", true, true),
    Slice("org.springframework.data.domain.Slice", true, true),
    Optional("java.util.Optional", false, false);

    companion object {
      @JvmStatic
      fun collectionValues(): Array<WrapType> = entries.filter { it.isCollection && !it.isCheckAvailability }.toTypedArray()

      @JvmStatic
      fun instanceValues(): Array<WrapType> = entries.filter { !it.isCollection }.toTypedArray()
    }
  }

  data class UpdateValue(val fieldPath: String, val parameterValue: String)
}
