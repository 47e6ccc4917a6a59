package net.tsz.afinal.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: Identifies a persistent field as the primary key of the entity field
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Id {
    /**
     * @return The column used to map the primary key.
     */
    String column() default "";
}
