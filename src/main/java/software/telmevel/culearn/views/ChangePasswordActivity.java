/*
 * Lets the signed-in user change their password from a form with current, new and repeated fields.
 * Cancel closes the screen. Update first checks that each field is filled, then shows a blocking
 * progress dialog and calls User.changePassword on a worker thread. On success the listener
 * dismisses the dialog, confirms and closes the screen; on error it dismisses the dialog and shows
 * the message whose resource id the RpcError carries, leaving the form open for another try.
 */
package software.telmevel.culearn.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import software.telmevel.common.model.User;
import software.telmevel.common.model.WithUserListener;
import software.telmevel.common.net.RpcError;
import software.telmevel.culearn.R;

public class ChangePasswordActivity extends Activity {
	private ProgressDialog progressDialog;
	private Button updatePassword;
	private Button cancelChangePassword;	
	private EditText currentPassword;
	private EditText repeatPassword;
	private EditText newPassword;
	/**
	 * Progress dialog for the request in flight; it is assigned on each update click and dismissed
	 * by whichever of the success, error or exception paths runs.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		updatePassword = (Button) findViewById(R.id.updatePassword);
		cancelChangePassword = (Button) findViewById(R.id.cancel_changePassword);
		currentPassword = (EditText) findViewById(R.id.changePassword_currentPassword);
		repeatPassword = (EditText) findViewById(R.id.changePassword_repeatPassword);
		newPassword = (EditText) findViewById(R.id.changePassword_newPassword);
		cancelChangePassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		updatePassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Checks run in field order (current, new, repeat), so if current and repeat are
				// both empty only the current-password message appears. Only emptiness is checked
				// here; new and repeat are both passed to User.changePassword rather than compared
				// on this screen.
				if (currentPassword.getText().toString().isEmpty()) {
					Toast.makeText(ChangePasswordActivity.this,
							getResources().getString(R.string.currentPassword_mandatory), Toast.LENGTH_LONG).show();
				} else if (newPassword.getText().toString().isEmpty()) {
					Toast.makeText(ChangePasswordActivity.this, getResources().getString(R.string.newPassword_mandatory),
							Toast.LENGTH_LONG).show();
				} else if (repeatPassword.getText().toString().isEmpty()) {
					Toast.makeText(ChangePasswordActivity.this,
							getResources().getString(R.string.repeatPassword_mandatory), Toast.LENGTH_LONG).show();
				} else {
					dialog = ProgressDialog.show(ChangePasswordActivity.this, getResources()
							.getString(R.string.please_wait), getResources().getString(R.string.updating_password), true);

					// The request runs off the UI thread so the screen keeps drawing the progress
					// dialog while it waits.
					new Thread(new Runnable() {
						public void run() {

							try {
								User userSession = User.getCurrentUser();

								// The argument order is new password, repeated password, then
								// current password; keep this order when editing the call.
								User.changePassword(userSession, newPassword.getText().toString(), repeatPassword.getText()
										.toString(), currentPassword.getText().toString(), new WithUserListener() {
									@Override
									public void success(User user) {
										dialog.dismiss();
										Toast.makeText(ChangePasswordActivity.this,
												getString(R.string.password_changed), Toast.LENGTH_SHORT).show();
										finish();
									}

									@Override
									public void error(RpcError error) {
										dialog.dismiss();
										Toast.makeText(ChangePasswordActivity.this, getString(error.getResourceId()),
												Toast.LENGTH_LONG).show();
									}
								});
							} catch (Exception e) {
								// changePassword throws when there is no current user: neither callback
								// runs, so the dialog goes and the error shows here.
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									public void run() {
										dialog.dismiss();
										Toast.makeText(ChangePasswordActivity.this, getString(R.string.user_not_found),
												Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}).start();
				}
			}
		});
	}
}
