// Stand-in for the IDE's marker of methods to be called on the event dispatch thread.
package com.intellij.util.concurrency.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RequiresEdt {
}
