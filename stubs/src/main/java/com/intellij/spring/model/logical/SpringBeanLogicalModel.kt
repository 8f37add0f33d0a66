// Stand-in for the Spring core's logical structure node of a bean.
package com.intellij.spring.model.logical

import com.intellij.spring.model.CommonSpringBean

open class SpringBeanLogicalModel(val springBean: CommonSpringBean)
