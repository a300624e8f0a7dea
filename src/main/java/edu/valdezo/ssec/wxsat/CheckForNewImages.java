/*
 * Runs as a timed task and, each time the Timer fires, starts a new RetrieveTimesTask for the
 * stored URL; the times reach MainActivity through that task.
 */
package edu.valdezo.ssec.wxsat;

import android.util.Log;

import edu.valdezo.ssec.librealearth.Constants;

import java.util.TimerTask;

public class CheckForNewImages extends TimerTask {
  private static final String TAG = "RE.CFNI";
  private String urlStr = null;
  private MainActivity ma = null;
  public CheckForNewImages(MainActivity ma, String url) {
    this.ma = ma;
    this.urlStr = url;
  }

  @Override
  public void run() {
    if (Constants.DEBUG) Log.d(TAG, "TimerTask is running!");

    // A new task is made each run because an AsyncTask instance can execute only once.
    new RetrieveTimesTask(ma).execute(urlStr);
  }
}
