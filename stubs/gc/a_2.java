// Stand-in for the app's obfuscated HTTP layer (not served under these names).
package gc;

/** Built-in converters marker: response bodies are always handed over as mb.b0_2 text. */
public final class a_2 {
}
