/*
 * Shows the host's notifications in a ListView inside a dialog with Discard and Keep buttons.
 * onCreateDialog reads the list from the fragment arguments and binds it through an ArrayAdapter.
 * onStart replaces the Keep button's handler, so a press calls the host's
 * onDialogNotificationListSelected without closing the dialog. The host activity must implement
 * NotificationListDialogListener, or onAttach throws.
 */
package edu.valdezo.ssec.librealearth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class NotificationListDialog extends DialogFragment {

    private static final String TAG = "LRE.NLD";
    
    NotificationListDialogListener mListener;
    /**
     * Nothing in this class sets it to true; it changes only through setHasErrors.
     */
    private boolean hasErrors = false;

    private ListView mNotifications;
    
    public interface NotificationListDialogListener {
        public void onDialogNotificationListSelected(DialogFragment dialog);
    }

    /**
     * Filled from the fragment arguments in onCreateDialog and shown by the adapter.
     */
    ArrayList<Notification> notifications;

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (NotificationListDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NotificationDialogListener");
        }
    }

 
	/**
	 * Left empty; the list view is found in onCreateDialog instead.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	
	@Override
	public void onStart() {
		super.onStart();
		AlertDialog d = (AlertDialog)getDialog();
		if(d != null)
	    {
	        if (Constants.DEBUG) Log.d(TAG, "onStart(), got Dialog, overriding button handler...");
	        Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
	        // Setting the Button's own listener skips AlertDialog's automatic dismissal, so Keep
	        // leaves the dialog open and the host must dismiss it.
	        positiveButton.setOnClickListener(new View.OnClickListener()
	                {
	                    @Override
	                    public void onClick(View v)
	                    {
			            	if (Constants.DEBUG) Log.d(TAG, "Trying to create notification, validating...");
			                // The null check only chooses which message is logged; the host is
			                // called either way.
			                if (mNotifications != null) {
			                	if (Constants.DEBUG) Log.d(TAG, "Got the ListView...");
			                } else {
			                    if (Constants.DEBUG) Log.d(TAG, "Notification name ListView is null!!");
			                }
				            mListener.onDialogNotificationListSelected(NotificationListDialog.this);
			            }
		            }
			);
	    }
	}

	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (Constants.DEBUG)  Log.d(TAG, "Constructing Notification List Dialog...");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Active Fires Notifications");

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.notification_list_dialog, null);
        
        // The host hands in a parcelable list under "notifications" through the arguments.
        notifications = getArguments().getParcelableArrayList("notifications");
        // The view is not attached yet, so getRootView returns the inflated layout itself and the
        // search runs inside dialogView.
        mNotifications = dialogView.getRootView().findViewById(R.id.notification_ui);
        // simple_list_item_1 shows one line per element, using that element's toString().
        mNotifications.setAdapter(new ArrayAdapter<Notification>(getActivity(), android.R.layout.simple_list_item_1, notifications));
        
        builder.setView(dialogView);
        
        // this prevents touch outside of dialog from dismissing; otherwise we could not control behavior
        setCancelable(false);

        // Discard only logs. The AlertDialog closes itself after this listener runs, and the host
        // is not told.
        builder.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (Constants.DEBUG)  Log.d(TAG, "Delete notification...");
            }
        });

        // The handler set in onStart replaces this one once the dialog is shown, so this body does
        // not run on a press.
        builder.setPositiveButton("Keep", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
	                if (Constants.DEBUG)  Log.d(TAG, "Creating notification, will be handled in onStart()...");
            		// prevent normal closing; we have to validate the config
	            }
        });
        
        return builder.create();
    }
	
	public boolean hasErrors() {
		return hasErrors;
	}

	public void setHasErrors(boolean hasErrors) {
		this.hasErrors = hasErrors;
	}


}
