/*
 * Annotation for methods and types with CLASS retention, so it stays in the class files but cannot
 * be seen by reflection at runtime.
 */
package com.bytedance.ttgame.tob.common.host.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks code for the packer's protection step; true asks for it. No runtime effect. */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface DexVmp {
    boolean value() default true;
}
