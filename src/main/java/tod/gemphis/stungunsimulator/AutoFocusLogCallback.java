/*
 * Receives the result of the autofocus started in turnFlashOn and only logs it under the
 * activity's log tag; nothing else depends on whether focusing succeeded.
 */
package tod.gemphis.stungunsimulator;

import android.hardware.Camera;
import android.util.Log;

class AutoFocusLogCallback implements Camera.AutoFocusCallback {

	final SecondActivity secondActivity;

	AutoFocusLogCallback(SecondActivity secondActivity) {
		this.secondActivity = secondActivity;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {

		if (success) {

			Log.i(SecondActivity.logTag, "[80] turnFlashOn() onAutoFocus success = true");

		} else {

			Log.i(SecondActivity.logTag, "[83] turnFlashOn() onAutoFocus success = false");

		}

	}

}
