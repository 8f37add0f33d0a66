// Stand-in for the Spring core's bean service: pointers to beans.
package com.intellij.spring.model;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiClass;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class BeanService {
  public static BeanService getInstance() {
    return ApplicationManager.getApplication().getService(BeanService.class);
  }

  public Set<SpringBeanPointer<?>> mapSpringBeans(Collection<? extends CommonSpringBean> beans) {
    Set<SpringBeanPointer<?>> result = new LinkedHashSet<>();
    for (CommonSpringBean bean : beans) {
      result.add(new SpringBeanPointer<CommonSpringBean>() {
        @Override
        public String getName() {
          return bean.getBeanName();
        }

        @Override
        public PsiClass getBeanClass() {
          return bean.getBeanClass();
        }
      });
    }
    return result;
  }
}
