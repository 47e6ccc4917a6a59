package net.tsz.afinal.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: Marks a one-to-many relationship
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface OneToMany {
	/**
     * @return The column name of the multi-end associated one-to-many items.
     */
	  String manyColumn();
}
