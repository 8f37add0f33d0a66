// Stand-in for the IDE's base of DOM root element implementations (their getters are bound by the DOM host).
package com.intellij.jam.model.common;

public abstract class BaseRootImpl {
}
