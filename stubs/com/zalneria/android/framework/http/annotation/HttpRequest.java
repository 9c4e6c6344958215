// Stand-in for the framework's request annotation: host key, path and the params builder.
package com.zalneria.android.framework.http.annotation;

import com.zalneria.android.framework.http.app.ParamsBuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HttpRequest {
    String host() default "";

    String path();

    Class<? extends ParamsBuilder> builder();
}
