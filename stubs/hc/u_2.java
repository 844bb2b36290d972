// Stand-in for the app's obfuscated HTTP layer (not served under these names).
package hc;

import java.lang.annotation.*;

/** The parameter is a map of already URL-encoded query parameters. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface u_2 {
}
