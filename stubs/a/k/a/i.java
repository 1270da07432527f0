package a.k.a;

/**
 * Stand-in for the fragment library's FragmentHostCallback (not served by Maven Central): the host
 * that a fragment is attached to. e_2.a_2 is the one used.
 */
public class i {
}
