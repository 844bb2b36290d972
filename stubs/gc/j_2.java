// Stand-in for the app's obfuscated HTTP layer (not served under these names).
package gc;

import java.util.concurrent.Executor;

/** Default call adapter factory: remembers the executor that callbacks run on. */
public final class j_2 extends c_2.a_2 {
    public final Executor a;

    public j_2(Executor executor) {
        a = executor;
    }
}
