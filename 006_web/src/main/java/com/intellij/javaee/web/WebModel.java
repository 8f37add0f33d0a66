/*
 * Marker type for a web facet's model, and it declares no members.
 */
package com.intellij.javaee.web;

public interface WebModel {
}
