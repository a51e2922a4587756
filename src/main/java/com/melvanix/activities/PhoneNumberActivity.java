/*
 * Asks for a phone number, has the server send a verification code to it, then submits the email,
 * phone, user id and code to fetch group invites. The code form is a separate Dialog opened once a
 * non-empty number is entered. Both requests show a blocking AlertDialog through
 * stopBackgroundTouch, stored in the dialog field and dismissed in runOnPostExecute. After the
 * invite request the activity always finishes, opening MyActivityV2 on success and ActivityV2
 * otherwise, and "No thanks" goes straight to ActivityV2.
 */
package com.melvanix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.segment.android.Analytics;
import com.melvanix.BMBaseActivity;
import com.melvanix.R;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.network.APIProcessor;

public class PhoneNumberActivity extends BMBaseActivity {
	
	TextView mNoThanksText,mOkText,mCancelText;
	ImageButton mFindInvitesGetCodeBtn;
	AlertDialog.Builder builder;
	AlertDialog dialog;
	EditText mPhoneNumberEt,mVerificationCodeET;
	String email="";
	String mUserId="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phonenumber_activity);

		// This local dialog shadows the dialog field; inside the tasks, dialog means the blocking
		// AlertDialog, so dismissing it there leaves this code form open.
		final Dialog dialog = new Dialog(this,R.style.FullHeightDialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.send_verification_code);

		mOkText=(TextView)dialog.findViewById(R.id.ok_text);
		mCancelText=(TextView)dialog.findViewById(R.id.cancel_text);
		mVerificationCodeET=(EditText)dialog.findViewById(R.id.verification_et);
		mNoThanksText=(TextView)findViewById(R.id.noThanks_text);
		mPhoneNumberEt=(EditText)findViewById(R.id.phoneNumber_edittxt);
		mFindInvitesGetCodeBtn=(ImageButton)findViewById(R.id.findInvites_getCode_Btn);
		
		// Both extras are read with no null check on getExtras, so the activity must be started
		// with them.
		email=getIntent().getExtras().getString("EMAIL");
		mUserId=getIntent().getExtras().getString("USERID");
		
		mCancelText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();	
			}
		});
		
		mNoThanksText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent activityIntent=new Intent(PhoneNumberActivity.this,ActivityV2.class);
				startActivity(activityIntent);
				finish();
			}
		});
		
		mFindInvitesGetCodeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an empty field is rejected; spaces or any other text are sent as typed.
				if(mPhoneNumberEt.getText().toString().equalsIgnoreCase("")){
					Toast.makeText(getApplicationContext(), "Enter Phone number", Toast.LENGTH_SHORT).show();
				}else{
					// The code form opens first, and the blocking dialog shown by the task
					// constructor goes over it until the request ends.
					dialog.show();
					new GroupGetCodeTask(PhoneNumberActivity.this).execute();
				}
				
			}
		});
		
		mOkText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mVerificationCodeET.getText().toString().equalsIgnoreCase("")){
					Toast.makeText(getApplicationContext(), "Enter Verification code", Toast.LENGTH_SHORT).show();
				}else{
					// The email and user id come from the starting intent; the phone and code are
					// read from the fields at click time.
					new GroupInvitesTask(PhoneNumberActivity.this,email,mPhoneNumberEt.getText().toString(),
							mVerificationCodeET.getText().toString()).execute();
				}
				
			}
		});
	}
	
	//stop background touch
	public void stopBackgroundTouch()
	{
		builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
	    dialog = builder.create();
	    dialog.show();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
    // to get verification code
    public class GroupGetCodeTask extends BMBaseAsyncTask {
                
        boolean sucess = false;

        public GroupGetCodeTask(Activity ownerActivity) {
            super(ownerActivity);
            // The blocking dialog is shown in the constructor, on the UI thread, before execute
            // runs.
            stopBackgroundTouch();
        }

        @Override
        public void runDoInBackground() throws RuntimeException, Exception {
            sucess = APIProcessor.groupGetCode(activity, mPhoneNumberEt.getText().toString());
        }

        @Override
        public void runOnPostExecute() {
        	// On failure no message is shown; the blocking dialog is still dismissed and the code
        	// form stays open, so the user can retry or cancel.
        	if(sucess){
        		Toast.makeText(getApplicationContext(), "Verification code sent", Toast.LENGTH_SHORT).show();
        		Analytics.track("Submitted Phone Invite");
        	}
        	dialog.dismiss();
        }

	}
    
    // to get group invite tapsules
    public class GroupInvitesTask extends BMBaseAsyncTask {
                
        boolean sucess = false;
        String email = "";
    	String phone = "";
    	String code = "";

        public GroupInvitesTask(Activity ownerActivity,String email,String phone,String code) {
            super(ownerActivity);
            this.email = email;
            this.phone = phone;
            this.code = code;
        }
        
		@Override
		protected void onPreExecute() {
		super.onPreExecute();
        	stopBackgroundTouch();
		}
		
        @Override
        public void runDoInBackground() throws RuntimeException, Exception {
        	sucess = APIProcessor.groupInvites(PhoneNumberActivity.this, email, phone, mUserId, code);
        }

        @Override
        public void runOnPostExecute() {
        	// Both outcomes start another screen and finish this one; a failed call is reported to
        	// the user as no invites found.
        	if(sucess){
        		Intent tapsulesIntent = new Intent(PhoneNumberActivity.this, MyActivityV2.class);
        		startActivity(tapsulesIntent);
        		finish();
        	}else{
        		Toast.makeText(getApplicationContext(), "No Invites found!", Toast.LENGTH_SHORT).show();
        		Intent intent=new Intent(PhoneNumberActivity.this, ActivityV2.class);
				startActivity(intent);
				finish();
        		
        	}
        	dialog.dismiss();
        }

	}
}
