// Stand-in for the app's obfuscated HTTP layer (not served under these names).
package hc;

import java.lang.annotation.*;

/** Marks a method sent as an HTTP GET. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface f_2 {
}
