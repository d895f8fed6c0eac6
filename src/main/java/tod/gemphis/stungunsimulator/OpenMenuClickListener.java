/*
 * Opens the activity's options menu when the tapped view is clicked, giving a button route to the
 * sound and background choices.
 */
package tod.gemphis.stungunsimulator;

import android.view.View;

class OpenMenuClickListener implements View.OnClickListener {

	final SecondActivity secondActivity;

	OpenMenuClickListener(SecondActivity secondActivity) {
		this.secondActivity = secondActivity;
	}

	@Override
	public void onClick(View v) {

		secondActivity.openOptionsMenu();

	}

}
