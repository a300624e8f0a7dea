/*
 * Shows an About dialog with the installed version name and a clickable webpage link, closed by
 * its single button. onAttach requires the host activity to implement InfoDialogListener and keeps
 * it as mListener.
 */
package edu.valdezo.ssec.wxsat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import edu.valdezo.ssec.librealearth.Constants;

public class InfoDialog extends DialogFragment {

  private static final String TAG = "RE.ID";


  // Use this instance of the interface to deliver action events
  public interface InfoDialogListener {
    void onDialogInfoSelected(DialogFragment dialog);
  }
  InfoDialogListener mListener;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // Instantiate the InfoDialogListener so we can send events to the host
      mListener = (InfoDialogListener) activity;
    } catch (ClassCastException e) {
      // The activity doesn't implement the interface, throw exception
      throw new ClassCastException(activity.toString()
              + " must implement InfoDialogListener");
    }
  }


  public Dialog onCreateDialog(Bundle savedInstanceState) {
    if (Constants.DEBUG) Log.d(TAG, "Constructing Info Dialog...");
    AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
    adb.setTitle("About WxSat");

    LayoutInflater inflater = getActivity().getLayoutInflater();
    View v = inflater.inflate(R.layout.info_dialog, null);
    adb.setView(v);
    // Shown only if looking up the app's own package throws NameNotFoundException.
    String versionName = "1.0.4";
    try {
      PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(
              getActivity().getPackageName(), 0);
      versionName = pInfo.versionName;
    }
    catch (PackageManager.NameNotFoundException nnfe) {
      // keep the default version name
    }
    TextView versionTV = v.findViewById(R.id.app_version_and_link);
    String str = "Version: " + versionName;
    str += "\n\n";
    str = str + "Visit Webpage:\n https://weather-apps.example/apps";
    SpannableString ss = new SpannableString(str);
    // Linkify.ALL turns the URL in the text into a link span; the LinkMovementMethod set below is
    // needed for taps on it to open the link.
    Linkify.addLinks(ss, Linkify.ALL);
    versionTV.setText(ss);
    versionTV.setMovementMethod(LinkMovementMethod.getInstance());

    // The handler is empty; AlertDialog closes the dialog by itself.
    adb.setPositiveButton(R.string.positive,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                // nothing to do, just close
              }
            });

    return(adb.create());
  }



}
