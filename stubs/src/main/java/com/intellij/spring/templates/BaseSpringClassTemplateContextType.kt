// Stand-in for the Spring core's live template context of Spring classes (extension point com.intellij.liveTemplateContext).
package com.intellij.spring.templates

import com.intellij.codeInsight.template.TemplateActionContext

abstract class BaseSpringClassTemplateContextType(val presentableName: String, val languageId: String, val isStatement: Boolean) {
  /** In a file of the context's language. */
  open fun isInContext(templateActionContext: TemplateActionContext): Boolean =
    templateActionContext.file.language.id.equals(languageId, ignoreCase = true)
}
