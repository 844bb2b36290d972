// Stand-in for the ObjectBox store (not served under these names; kept in memory).
package io.objectbox.annotation;

import java.lang.annotation.*;

/** Marks the long id field (0 means "not stored yet"). */
@Target(ElementType.FIELD)
public @interface Id {
}
