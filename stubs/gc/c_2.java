// Stand-in for the app's obfuscated HTTP layer (not served under these names).
package gc;

/** Call adapter; only its factory type is named by callers. */
public interface c_2 {
    /** Base of the call adapter factories the service is given. */
    abstract class a_2 {
    }
}
