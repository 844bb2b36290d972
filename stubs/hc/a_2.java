// Stand-in for the app's obfuscated HTTP layer (not served under these names).
package hc;

import java.lang.annotation.*;

/** The parameter (an mb.y_2) is the request body. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface a_2 {
}
