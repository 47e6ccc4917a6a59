package net.tsz.afinal.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: Identifies a common persistent field, indicating the column
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Property {
    /**
     * @return The column that maps as this property.
     */
    String column() default  "";

    /**
     * @return The column's default value
     */
    String defaultValue() default "";
}
