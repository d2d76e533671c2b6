/*
 * Signs a user in, then syncs data before opening the home screen. Login requires a username,
 * shows a blocking progress dialog and calls User.login on a worker thread. On success, a locked
 * account gets a dialog that exits the app. Otherwise a cancelable spinner covers three steps,
 * each started from the previous one's completion runnable: upload pending content, upload pending
 * attachments, download content. The last step opens MainActivity. Server errors and exceptions
 * from the call dismiss the first dialog and show a toast.
 */
package software.telmevel.culearn.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import software.telmevel.common.model.User;
import software.telmevel.common.model.WithUserListener;
import software.telmevel.common.net.ContentDownloader;
import software.telmevel.common.net.ContentUploadTask;
import software.telmevel.common.net.RpcError;
import software.telmevel.culearn.R;
import software.telmevel.culearn.tasks.AttachmentUploadTask;

public class LoginForm extends Activity {
	private ProgressDialog progressDialog;
	private Button login;
	private Button cancel;
	private EditText username;
	private EditText password;
    /**
     * Covers the login call itself and is assigned on each click; progressDialog covers the sync
     * steps that follow a successful login.
     */
    private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_form);
		cancel = (Button) findViewById(R.id.cancel_login);
		login = (Button) findViewById(R.id.login);
		username = (EditText) findViewById(R.id.login_user);
		password = (EditText) findViewById(R.id.login_password);
		SwitchCompat switchPassword = (SwitchCompat) findViewById(R.id.login_hide_password);
		switchPassword.setThumbResource(R.drawable.apptheme_switch_thumb_holo_light);
		switchPassword.setTrackResource(R.drawable.apptheme_switch_track_holo_light);
		switchPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The switch's checked state means masked: unchecked swaps in
				// HideReturnsTransformationMethod, checked swaps in PasswordTransformationMethod.
				if (isChecked == false) {
					// show password
					password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					// hide password
					password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only the username is required; the password may be left empty.
				if (username.getText().toString().isEmpty()) {
					Toast.makeText(LoginForm.this, getResources().getString(R.string.email_mandatory), Toast.LENGTH_LONG)
							.show();
				} else {
					dialog = ProgressDialog.show(LoginForm.this, getResources().getString(R.string.please_wait),
							getResources().getString(R.string.logging), true);

					new Thread(new Runnable() {
						public void run() {

							try {
								// An empty password field is sent as null rather than as an empty
								// string.
								User.login(
										username.getText().toString(),
										!password.getText().toString().isEmpty() ? password.getText().toString() : null,
										new WithUserListener() {
											@Override
											public void success(User user) {
												dialog.dismiss();
												// getAccountLocked returns a Boolean that may be
												// null; null counts as not locked, and the null
												// check keeps unboxing from throwing.
												if (user.getAccountLocked() != null && user.getAccountLocked()) {
													messageUserBlocked();
												} else {
													progressDialog = new ProgressDialog(LoginForm.this);

													progressDialog.setCancelable(true);
													progressDialog.setMessage(getResources().getString(R.string.updating_data));
													progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

													progressDialog.show();
													// The sync runs strictly in sequence: attachments
													// upload only after pending content has finished,
													// and downloading starts only after both uploads.
													ContentUploadTask.uploadAllPending(new Runnable() {
														public void run() {
															AttachmentUploadTask.uploadAllPending(new Runnable() {

																@Override
																public void run() {
																	// The downloader is handed the final step, which
																	// closes the spinner and opens MainActivity; this
																	// activity is not finished, so it stays beneath the
																	// home screen.
																	new ContentDownloader(
																			new Runnable() {

																				public void run() {
																					progressDialog.dismiss();
																					Intent homeActivity = new Intent(
																							LoginForm.this,
																							MainActivity.class);
																					startActivity(homeActivity);
																				}
																			}).run();

																}
															}, null).execute();
														}
													}, null).execute();
												}
											}

											@Override
											public void error(RpcError error) {
												dialog.dismiss();
												// The message is built from the resource id inside
												// RpcError, prefixed with "Error: ".
												Toast.makeText(LoginForm.this,
														"Error: " + getString(error.getResourceId()), Toast.LENGTH_LONG)
														.show();
											}
										});
							} catch (final Exception e) {
								// The login was not sent: the dialog goes and the error shows
								runOnUiThread(new Runnable() {
									public void run() {
										dialog.dismiss();
										// Unlike the listener's error path, the text here is the
										// exception's own message rather than a string resource.
										Toast.makeText(LoginForm.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}).start();
				}
			}
		});
	}

	/**
	 * Tells a user whose account is locked; the single neutral button is the only action offered,
	 * and pressing it ends the whole process rather than just this activity.
	 */
	void messageUserBlocked() {
		AlertDialog.Builder alertBox = new AlertDialog.Builder(LoginForm.this);
		alertBox.setTitle(getResources().getString(R.string.user_blocked));
		alertBox.setMessage(getResources().getString(R.string.user_is_blocked));
		alertBox.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			// a blocked user cannot continue: close the app
			public void onClick(DialogInterface dialog, int id) {
				System.exit(0);
			}
		});
		alertBox.show();
	}
}
