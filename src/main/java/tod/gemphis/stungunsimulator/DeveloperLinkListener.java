/*
 * Dialog button handler that opens a fixed web address with a view intent, started from the stored
 * activity, and then closes the dialog it was clicked in.
 */
package tod.gemphis.stungunsimulator;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class DeveloperLinkListener implements DialogInterface.OnClickListener {

	final MainActivity mainActivity;

	DeveloperLinkListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mainActivity.startActivity(intent);
		dialog.dismiss();

	}

}
