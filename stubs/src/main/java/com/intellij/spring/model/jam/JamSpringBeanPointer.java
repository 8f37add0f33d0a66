// Stand-in for the Spring core's pointer to a JAM-declared bean.
package com.intellij.spring.model.jam;

import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;

public interface JamSpringBeanPointer extends SpringBeanPointer<CommonSpringBean> {
}
