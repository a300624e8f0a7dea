/*
 * Shows a sign-in dialog that checks that the username and password fields are not empty when Sign
 * In is pressed. If both have text, it builds a request URL from the URL-encoded username, an MD5
 * hex digest of the password, the Android ID and the encoded device model. onAttach takes the host
 * activity as listener and reads the device ID, onCreateDialog inflates the layout and binds the
 * fields through onViewCreated, and onStart replaces the Sign In click handler so the dialog stays
 * open. The host is notified on every click and reads the outcome through hasErrors, getSignInURL,
 * getUserName and getPwHash.
 */
package edu.valdezo.ssec.librealearth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SigninDialog extends DialogFragment {


  private static final String TAG = "LRE.SD";
  private EditText mUsername;
  private EditText mPassword;
  /**
   * Only validation sets this, and only to true; just setHasErrors clears it, so after one empty
   * field later clicks build no URL until the host calls setHasErrors(false).
   */
  private boolean hasErrors = false;
  private CheckBox mCheckbox;
  private TextView mStatusMsg;
  /**
   * Stays null until a click passes validation, and then keeps the last URL built.
   */
  private String mSignInURL;
  private String mRegisterDeviceURL;
  /**
   * Read in onAttach, which runs before onStart builds the URL, and put into the URL without
   * encoding.
   */
  private String mDeviceId = null;

  public interface SigninDialogListener {
    void onDialogSigninSelected(DialogFragment dialog);
  }
  SigninDialogListener mListener;


  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // get Android device id here while in the Activity
    mDeviceId = Settings.Secure.getString(activity.getContentResolver(),
      Settings.Secure.ANDROID_ID);

    try {
      // Instantiate the SigninDialogListener so we can send events to the host
      mListener = (SigninDialogListener) activity;
    } catch (ClassCastException e) {
      // The activity doesn't implement the interface, throw exception
      throw new ClassCastException(activity.toString()
              + " must implement SigninDialogListener");
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    mUsername = view.findViewById(R.id.username);
    mPassword = view.findViewById(R.id.password);
    mStatusMsg = view.findViewById(R.id.statusmsg);
    mStatusMsg.setText("Enter your existing username and password");
    mCheckbox = view.findViewById(R.id.cbx_show_pw_chars);

    if (Constants.DEBUG) Log.d(TAG, "onViewCreated, username: " + mUsername);
  }


  /**
   * The Sign In listener given here only logs, because onStart swaps the button's click listener;
   * without that swap AlertDialog would close on every click.
   */
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    if (Constants.DEBUG) Log.d(TAG, "Constructing Sign-In Dialog...");
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle("Active Fires Sign-In");

    LayoutInflater inflater = getActivity().getLayoutInflater();
    View v = inflater.inflate(R.layout.signin_dialog, null);
    builder.setView(v);

    // Bind the field views of the inflated layout
    onViewCreated(v.findViewById(R.id.signin_ui), savedInstanceState);


    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
      }
    });

    builder.setPositiveButton("Sign In", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        if (Constants.DEBUG) Log.d(TAG, "Trying to sign in, will be handled in onStart()...");
      }
    });

    return builder.create();
  }

  /**
   * Called when the fragment is visible to the user.
   *
   * Replaces the positive button's click handler so the dialog is not closed
   * automatically; the fields are validated and the listener is notified instead.
   */
  @Override
  public void onStart() {
    super.onStart();

    // super.onStart() shows the dialog, so getButton now returns the real button; it would return
    // null from onCreateDialog.
    AlertDialog aDialog = (AlertDialog) getDialog();
    if(aDialog != null) {
      if (Constants.DEBUG) Log.d(TAG, "onStart(), got Dialog, overriding button handler...");

      mCheckbox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mPassword != null) {
            // Checked shows the password as plain text, unchecked masks it again.
            if (mCheckbox.isChecked()) {
              mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
              mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
          }
          if (Constants.DEBUG) Log.d(TAG, "Checkbox clicked...");
        }
      });

      Button positiveButton = aDialog.getButton(Dialog.BUTTON_POSITIVE);
      // A View listener set on the button itself replaces AlertDialog's handler, so the dialog no
      // longer closes; the host decides.
      positiveButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (Constants.DEBUG) Log.d(TAG, "Trying to sign in, validating...");

          // check for errors (empty fields)
          String username = null, password = null;
          if (mUsername != null) {
            if (Constants.DEBUG) Log.d(TAG, "Got the EditText, looking at field value...");
            username = mUsername.getText().toString();
            if (Constants.DEBUG) Log.d(TAG, "field value..: " + username);
            // An empty field gets an error marker and sets the flag; a null EditText is only
            // logged and its value stays null.
            if (username.isEmpty()) {
              if (Constants.DEBUG) Log.d(TAG, "Username field is empty...");
              mUsername.setError("Username field is empty");
              hasErrors = true;
            }
          } else {
            if (Constants.DEBUG) Log.d(TAG, "Username EditText is null!!");
          }

          if (mPassword != null) {
            if (Constants.DEBUG) Log.d(TAG, "Got the EditText, looking at field value...");
            password = mPassword.getText().toString();
            if (Constants.DEBUG) Log.d(TAG, "field value length..: " + password.length());
            if (password.isEmpty()) {
              if (Constants.DEBUG) Log.d(TAG, "Password field is empty...");
              mPassword.setError("Password field is empty");
              hasErrors = true;
            }
          } else {
            if (Constants.DEBUG) Log.d(TAG, "PW EditText is null!!");
          }

          // For username "a b", "a+b" goes into userid and the password becomes 32 lowercase hex
          // characters.
          if (!hasErrors) {
            mSignInURL = "https://sat-data.example" +
                    "/users/device.php?userid=" +
                    encode(username) +
                    "&password=" + md5(password) +
                    "&deviceid=" + mDeviceId +
                    "&devicename=" + encode(Build.MODEL) +
                    "&app=ActiveFires";
          }
          // Runs even when validation failed, so the host must check hasErrors() before using
          // getSignInURL().
          mListener.onDialogSigninSelected(SigninDialog.this);

        }
      });

    }
  }

  // URL-encodes a query parameter value; null becomes "null" as in plain concatenation
  private static String encode(String value) {
    // Turns null into "null", as plain concatenation would.
    String text = String.valueOf(value);
    try {
      return URLEncoder.encode(text, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is always supported on the platform, so this unencoded fallback is not reached in
      // practice.
      return text;
    }
  }


  /**
   * Hashes the bytes of s in the platform's default charset and returns "" if MD5 is unavailable;
   * a null s throws NullPointerException.
   */
  final public static String md5(final String s) {
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(s.getBytes());
      final byte[] bytes = digest.digest();
      final StringBuilder sb = new StringBuilder();
      for (byte aByte : bytes) {
        // Masking makes byte -1 give "ff" rather than "ffffffff", and padding turns 0x0a into
        // "0a", so 16 digest bytes always give 32 characters.
        String hex = Integer.toHexString(aByte & 0xFF);
        while (hex.length() < 2) { hex = "0" + hex; }
        sb.append(hex);
      }
      return sb.toString();
    } catch (final NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return "";
  }


  public boolean hasErrors() {
    return hasErrors;
  }
  public void setHasErrors(boolean hasErrors) {
    this.hasErrors = hasErrors;
  }
  public void setErrorMsg(String msg) {
    // mStatusMsg is bound in onViewCreated, so this works only after onCreateDialog has run.
    mStatusMsg.setText(msg);
    mStatusMsg.setTextColor(Color.RED);
  }

  public String getSignInURL() {
    return mSignInURL;
  }

  public String getRegisterDeviceURL() {
    return mRegisterDeviceURL;
  }

  public String getUserName() {
    return String.valueOf(mUsername.getText());
  }
  public String getPwHash() {
    // Gives the same hash that onStart puts in the URL for the current field text.
    return md5(String.valueOf(mPassword.getText()));
  }

}
