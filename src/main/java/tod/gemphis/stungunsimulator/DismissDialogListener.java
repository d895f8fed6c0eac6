/*
 * Dialog button handler that only closes the dialog it was clicked in; the stored activity and the
 * button id are not used.
 */
package tod.gemphis.stungunsimulator;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final MainActivity mainActivity;

	DismissDialogListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {

		dialog.dismiss();

	}

}
