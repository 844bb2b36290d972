// Stand-in for the ObjectBox store (not served under these names; kept in memory).
package io.objectbox.annotation;

import java.lang.annotation.*;

/** Marks a class stored as rows. */
@Target(ElementType.TYPE)
public @interface Entity {
}
