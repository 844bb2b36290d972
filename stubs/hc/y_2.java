// Stand-in for the app's obfuscated HTTP layer (not served under these names).
package hc;

import java.lang.annotation.*;

/** The parameter is the request URL, absolute or relative to the base URL. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface y_2 {
}
