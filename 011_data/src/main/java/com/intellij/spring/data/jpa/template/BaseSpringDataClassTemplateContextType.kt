/*
 * Limits class live templates to files whose module has Spring Data support, on top of the base
 * Spring class-template context check.
 */
package com.intellij.spring.data.jpa.template

import com.intellij.codeInsight.template.TemplateActionContext
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.spring.data.commons.util.SpringDataUtil
import com.intellij.spring.data.utils.SpringDataBundle
import com.intellij.spring.templates.BaseSpringClassTemplateContextType

internal abstract class BaseSpringDataClassTemplateContextType(languageId: String) :
  BaseSpringClassTemplateContextType(SpringDataBundle.message("spring.template.context.type"), languageId,
                                     false) {

  override fun isInContext(templateActionContext: TemplateActionContext): Boolean {
    val module = ModuleUtilCore.findModuleForPsiElement(templateActionContext.file)
    // Because of the short-circuit, Spring Data support is checked only when the base check
    // passes; the module found may be null.
    return super.isInContext(templateActionContext) && SpringDataUtil.hasSpringDataSupport(module)
  }
}
