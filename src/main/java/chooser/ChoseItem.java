package chooser;

/** One server of the stored "Relax_List". Type 1 is the US, 2 Canada. */
public final class ChoseItem {
    public String name;
    public int type;
    public String host;
    public String pwd;
    public String proto;
    public int portStart;
    public int portEnd;
}
