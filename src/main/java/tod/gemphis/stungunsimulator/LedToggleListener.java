/*
 * Keeps the LED toggle's picture in step with its checked state, showing the lit drawable when
 * checked; SecondActivity reads that state in onTouch to decide whether to start blinking the
 * torch.
 */
package tod.gemphis.stungunsimulator;

import android.util.Log;
import android.widget.CompoundButton;

class LedToggleListener implements CompoundButton.OnCheckedChangeListener {

	final SecondActivity secondActivity;

	LedToggleListener(SecondActivity secondActivity) {
		this.secondActivity = secondActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		Log.i("flashlight", "[148] onCheckedChanged() isChecked = " + isChecked);

		if (isChecked) {

			secondActivity.ledToggle.setBackgroundResource(R.drawable.ledon);

		} else {

			secondActivity.ledToggle.setBackgroundResource(R.drawable.ledoff);

		}

		
	}

}
