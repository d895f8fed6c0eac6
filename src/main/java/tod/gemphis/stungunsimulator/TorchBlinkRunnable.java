/*
 * Toggles the torch on each run and reposts itself after 10 ms on the activity's handler;
 * torchState starts at 0, so runs go off (to 1), on (to 2), off (to 1), and so on.
 */
package tod.gemphis.stungunsimulator;

class TorchBlinkRunnable implements Runnable {

	final SecondActivity secondActivity;
	TorchBlinkRunnable(SecondActivity secondActivity) {

		this.secondActivity = secondActivity;

	}

	@Override
	public void run() {

		if(secondActivity.torchState == 1)	{

			secondActivity.turnFlashOn();
			secondActivity.torchState = 2;

		}
		
		else {

			secondActivity.turnFlashOff();
			secondActivity.torchState = 1;

		}
		
		secondActivity.handler.postDelayed(this, 10);

	}

}
