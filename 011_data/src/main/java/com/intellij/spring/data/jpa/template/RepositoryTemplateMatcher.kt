package com.intellij.spring.data.jpa.template

import com.intellij.psi.PsiClass
import com.intellij.spring.data.commons.util.SpringDataUtil

/** A class made from the repository template is a Spring Data repository. */
internal val REPOSITORY_TEMPLATE_MATCHER: (PsiClass) -> Boolean = { SpringDataUtil.isRepository(it) }
