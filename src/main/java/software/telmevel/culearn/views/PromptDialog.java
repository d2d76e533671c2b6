/*
 * Shows a dialog with one text field and hands the typed text to a caller-supplied listener when
 * OK is pressed. The short prompt overload fills in the default input layout, field id and
 * OK/Cancel labels, then delegates to the full overload. That overload inflates the layout and
 * builds the AlertDialog.
 */
package software.telmevel.culearn.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import software.telmevel.culearn.R;

public class PromptDialog {
	/**
	 * Called only from the positive button; a cancel gives no callback at all.
	 */
	public static interface Listener {
		public void proceedWithText(String text);
	}

	public static void prompt(Context context, final Listener listener, int titleResourceId) {
		prompt(context, listener, R.layout.alert_dialog_input, R.id.alert_input_text, titleResourceId, R.string.ok,
				R.string.cancel);
	}

	/**
	 * editTextId must name an EditText inside the layout given by dialogLayoutId, since the OK
	 * handler looks it up in that inflated view.
	 */
	public static void prompt(Context context, final Listener listener, int dialogLayoutId, final int editTextId,
			int titleResourceId, int okButtonResourceId, int cancelButtonResourceId) {
		LayoutInflater li = LayoutInflater.from(context);
		final View view = li.inflate(dialogLayoutId, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		alertDialogBuilder.setTitle(context.getResources().getString(titleResourceId));
		alertDialogBuilder.setView(view);
		// Cancelable, so the back key also closes the dialog without calling the listener.
		alertDialogBuilder.setCancelable(true).setPositiveButton(okButtonResourceId,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						EditText editText = (EditText) view.findViewById(editTextId);
						listener.proceedWithText(editText.getText().toString());
					}
				}).setNegativeButton(cancelButtonResourceId, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}
}
