// Stand-in for the Spring core's model of beans.
package com.intellij.spring;

public interface CommonSpringModel {
}
