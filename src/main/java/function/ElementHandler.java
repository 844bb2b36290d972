package function;

/**
 * Handles one element, e.g. one that could not be delivered.
 */
public interface ElementHandler {

    void handle(Object element);
}
