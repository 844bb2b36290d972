package chooser;

/** Told which server row was tapped. */
public interface ItemClickListener {
    void onItemClick(ChoseItem item);
}
