package com.jallerex.pro.util;

import android.os.AsyncTask;

/**
 * The editor's background task: runs doInBackground off the main thread and hands the result
 * to onPostExecute on it.
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
