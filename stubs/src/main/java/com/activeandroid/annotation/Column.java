// Stand-in for ActiveAndroid 3.1 (com.activeandroid.annotation.Column), which is not served:
// marks a Model field as a table column. Only the options the project uses.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    /**
     * What SQLite does when a UNIQUE constraint is broken.
     */
    enum ConflictAction {
        /**
         * ActiveAndroid's ConflictAction also has ROLLBACK, ABORT and IGNORE.
         */
        FAIL, REPLACE
    }

    /**
     * The column name; empty means the field name.
     */
    String name() default "";

    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.FAIL;

    boolean index() default false;
}
