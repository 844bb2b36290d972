// Stand-in for the ad network SDK: the value of one paid ad event.
package t4;

/** What an ad earned: precision a (0 unknown, 1 estimated, 2 publisher provided, 3 precise) and amount b. */
public class g_2 {
    public int a;
    public double b;
}
