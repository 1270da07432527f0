package a.k.a;

/**
 * Stand-in for the fragment library's FragmentManager (not served by Maven Central): hands the
 * activity's host to the dialog fragments shown through it.
 */
public class j {
    /**
     * Holds only a host, whereas the library's FragmentManager also tracks fragments, their back
     * stack and their transactions.
     */
    public e_2.a_2 host;

    public j(e_2.a_2 host) {
        this.host = host;
    }
}
