// Stand-in for the framework's response annotation: the parser that turns a body into the result.
package com.zalneria.android.framework.http.annotation;

import com.zalneria.android.framework.http.app.ResponseParser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HttpResponse {
    Class<? extends ResponseParser> parser();
}
