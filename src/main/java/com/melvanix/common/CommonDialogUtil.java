/*
 * Helpers for showing Android dialogs and toasts from an Activity. A lazily created singleton
 * holds one ProgressDialog. Each show dismisses the one it holds first, and dismissProgressDialog
 * or the dialog's cancel callback clears the reference. The alert and toast helpers are static and
 * keep no state. showSingleButtonAlertDialog, showDoubleButtonAlertDialog and both
 * service-unavailable methods do nothing for a null activity, and the connectivity and
 * service-unavailable variants fill in fixed string resources.
 */
package com.melvanix.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.melvanix.R;

public class CommonDialogUtil {

	//======================================================================
	// Singleton
	//======================================================================
	private static CommonDialogUtil commonDialogUtil;
	
	private CommonDialogUtil() {}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance; the instance sits in a
	 * static field, so the held progress dialog reference is not tied to any one activity.
	 */
	public static synchronized CommonDialogUtil getInstance() {
		if (commonDialogUtil == null) {
			commonDialogUtil = new CommonDialogUtil();
		}
		
		return commonDialogUtil;
	}

	private ProgressDialog progressDialog = null;
	private OnKeyListener progressDialogKeyListener;
	
	public void showProgressDialog(Activity activity) {
		// No title, the loading string as message, not cancelable, and no key listener.
		showProgressDialog(activity, null, activity.getString(R.string.loading), false, null);
	}
	
	public void showProgressDialog(Activity activity, String dialogTitle, String dialogMessage) {
		showProgressDialog(activity, dialogTitle, dialogMessage, false, null);
	}
	
	public  void showProgressDialog(Activity activity, String dialogTitle, String dialogMessage, boolean isCancelable) {
		showProgressDialog(activity, dialogTitle, dialogMessage, isCancelable, null);
	}
	
	/**
	 * ProgressDialog.show receives indeterminate true and cancelable false, so back does not
	 * cancel the dialog; the cancel listener clears the reference only if the dialog is cancelled
	 * in code.
	 */
	public  void showProgressDialog(Activity activity, String dialogTitle, String dialogMessage, boolean isCancelable, OnKeyListener progressDialogKeyListener) {
		// Closes a dialog that is still showing, so the field is not overwritten while its dialog
		// is on screen.
		dismissProgressDialog();
		progressDialog = ProgressDialog.show(activity, dialogTitle, dialogMessage, true, false, new OnCancelListener() {
	    	
			@Override
			public void onCancel(DialogInterface dialog) {
				progressDialog = null;
			}
		});
		
		// Installs the parameter, not the progressDialogKeyListener field; the shorter overloads
		// pass null, so their dialogs get no key listener.
		this.progressDialog.setOnKeyListener(progressDialogKeyListener);
	}

	public void setProgressDialogKeyListener(OnKeyListener spinnerKeyListener) {
		this.progressDialogKeyListener = spinnerKeyListener;
	}
	
	/**
	 * Cached after the first call, so the cancelable argument matters only then; a listener set
	 * through setProgressDialogKeyListener is returned as is.
	 */
	public  OnKeyListener getProgressDialogKeyListener(final boolean cancelable) {
		if (progressDialogKeyListener != null) {
			return progressDialogKeyListener;
		}
		else {
			progressDialogKeyListener = new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// The first Search press is consumed and repeats fall through.
					if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
		                return true;
		            }

		            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
		            	// dismiss does not run the cancel listener, so progressDialog still points
		            	// at the closed dialog until the next show replaces it.
		            	dialog.dismiss();
		                return true;
		            }

		            return false;
				}
			};
			return progressDialogKeyListener;
		}
	}

	public  void dismissProgressDialog() {
		
		// Does nothing when no dialog is held or it is already hidden; otherwise dismisses it and
		// drops the reference.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	 
	public static void showAlertDialog(final Activity activity, String title, String message){
		// activity must be non-null here, because getString is called on it before
		// showSingleButtonAlertDialog checks for null.
		showSingleButtonAlertDialog(activity, title, message, activity.getString(R.string.OK), null, false);
	}

	public static void showServiceUnavailableAlertDialog(final Activity activity){
		if (activity != null) {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
			alertbox.setTitle( activity.getString( R.string.service_unavailable_alert_title ) );
			alertbox.setMessage( activity.getString( R.string.service_unavailable_alert_message ) );
			// Back cannot close it, so OK is the way out, and OK also finishes the activity.
			alertbox.setCancelable(false);
			alertbox.setPositiveButton( activity.getString( R.string.OK ), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					activity.finish();
				}
			});
			// Swallows the first Search press; every other key gets default handling.
			alertbox.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
		                return true;
		            }

					return false;
				}
			});    

			alertbox.show();
		}
	}

	/**
	 * Same text, but OK runs the caller's listener and no Search-key handler is attached.
	 */
	public static void showServiceUnavailableAlertDialog(final Activity activity, android.content.DialogInterface.OnClickListener onClickListener){
		if (activity != null) {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
			alertbox.setTitle( activity.getString( R.string.service_unavailable_alert_title ) );
			alertbox.setMessage( activity.getString( R.string.service_unavailable_alert_message ) );
			alertbox.setCancelable(false);
			alertbox.setPositiveButton( activity.getString( R.string.OK ), onClickListener);    
			alertbox.show();
		}
	}
	
	public static void showSingleButtonAlertDialog(final Activity activity, String title, String message, String positiveBtnText
												   ,android.content.DialogInterface.OnClickListener onClickListener, boolean isCancelable){
		if (activity != null) {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
			
			// A null title is skipped, leaving the dialog untitled.
			if(title != null) {
				alertbox.setTitle(title);	
			}
			alertbox.setMessage(message);
			// Decides whether the back key can close the dialog.
			alertbox.setCancelable(isCancelable);
			alertbox.setPositiveButton(positiveBtnText, onClickListener); 
			// The first Search press is consumed; other keys get default handling.
			alertbox.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
		                return true;
		            }

					return false;
				}
			});        
			alertbox.show();
		}
	}
	
	public static void showDoubleButtonAlertDialog(final Activity activity, String title, String message, String positiveBtnText
												   , android.content.DialogInterface.OnClickListener positiveBtnOnClickListener,
												   String negativeBtnText, android.content.DialogInterface.OnClickListener negativeBtnOnClickListener,
												   boolean isCancelable){
		if (activity != null) {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
			
			if(title != null) {
				alertbox.setTitle(title);	
			}
			alertbox.setMessage(message);
			alertbox.setCancelable(isCancelable);
			alertbox.setPositiveButton(positiveBtnText, positiveBtnOnClickListener);
			// Each button closes the dialog after its listener runs, and either listener may be
			// null.
			alertbox.setNegativeButton(negativeBtnText, negativeBtnOnClickListener);
			alertbox.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
		                return true;
		            }

					return false;
				}
			});        
			alertbox.show();
		}
	}
	
	public static void showInternetConnectionAlert(final Activity activity){
		
		// activity must be non-null because getString runs before the null check; OK dismisses the
		// dialog and finishes the activity, and back cannot close it.
		CommonDialogUtil.showSingleButtonAlertDialog(activity, activity.getString(R.string.internet_connection_alert_title),
				activity.getString(R.string.internet_connection_alert_message), activity.getString(R.string.OK),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
			}, false);
		
	}

	public static void showInternetConnectionAlert(final Activity activity, android.content.DialogInterface.OnClickListener onClickListener){
		
		// The caller's listener decides what OK does, and the dialog cannot be cancelled with
		// back.
		CommonDialogUtil.showSingleButtonAlertDialog(activity, activity.getString(R.string.internet_connection_alert_title)
				,activity.getString(R.string.internet_connection_alert_message), activity.getString(R.string.OK), onClickListener, false);
		
	}
	
	/**
	 * Same as showShortToast.
	 */
	public static void showToast(Activity activity, String message) {
		showShortToast(activity, message);		
	}
	
	public static void showShortToast(Activity activity, String message) {
		Toast.makeText( activity , message , Toast.LENGTH_SHORT ).show();
		
	}
	
	public static void showLongToast(Activity activity, String message) {
	  	Toast.makeText( activity , message , Toast.LENGTH_LONG ).show();
	}
	
	/**
	 * Same as showShortToastInCenter.
	 */
	public static void showToastInCenter(Activity activity, String message) {
		showShortToastInCenter(activity, message);		
	}
	
	public static void showShortToastInCenter(Activity activity, String message) {
		Toast alertToast = Toast.makeText( activity , message , Toast.LENGTH_SHORT );
    	// Centers the toast with zero x and y offsets instead of the default position.
    	alertToast.setGravity(Gravity.CENTER, 0, 0);
    	alertToast.show();
	}
	
	public static void showLongToastInCenter(Activity activity, String message) {
	  	Toast alertToast = Toast.makeText( activity , message , Toast.LENGTH_LONG );
    	alertToast.setGravity(Gravity.CENTER, 0, 0);
    	alertToast.show();
	}

}
