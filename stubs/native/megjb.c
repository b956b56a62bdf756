/* Stand-in for the native billing library megjb: an empty library, built by gcc, so that
 * System.loadLibrary("megjb") finds libmegjb.so on java.library.path. */
