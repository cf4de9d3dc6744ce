// Stand-in for the qozix tile view library's com.qozix.os.AsyncTask (not on Maven Central): the
// platform's AsyncTask under the library's name.
package com.qozix.os;

public abstract class AsyncTask<Params, Progress, Result> extends
		android.os.AsyncTask<Params, Progress, Result> {
}
