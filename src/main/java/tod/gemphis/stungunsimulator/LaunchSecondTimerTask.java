/*
 * Timer task that closes the current activity and then opens SecondActivity; it runs on the
 * timer's thread, and finish is called before the new activity starts.
 */
package tod.gemphis.stungunsimulator;

import android.content.Intent;

import java.util.TimerTask;

class LaunchSecondTimerTask extends TimerTask {
	final MainActivity mainActivity;
	LaunchSecondTimerTask(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void run() {

		mainActivity.finish();
		Intent intent = new Intent(mainActivity, SecondActivity.class);
		mainActivity.startActivity(intent);

	}
}
