/*
 * Runs the splash screen under Robolectric and checks where it can lead: its timer ends it and
 * starts SecondActivity, its dialog's positive button opens a page through an ACTION_VIEW intent,
 * and its negative button only closes the dialog. The button tests go through clickDialogButton,
 * which fills the shared fields main and dialog, so those fields hold nothing useful until it has
 * run.
 */
package tod.gemphis.stungunsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity main;
	private AlertDialog dialog;

	/**
	 * Builds a new splash for each call and takes the dialog it just showed. Idling the main
	 * looper then runs the work queued by the click, so the dismissal and any started intent are
	 * recorded before the caller asserts.
	 */
	private void clickDialogButton(int which) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void splashTimerFinishesAndStartsSecondActivity() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Nothing has been started right after setup, so a later intent can only come from the
		// splash timer.
		assertNull(shadowOf(main).getNextStartedActivity());

		Intent next = null;
		// The timer runs on its own java.util.Timer thread with a 3000 ms delay, which idling the
		// looper cannot speed up, so the test polls in real time: at most 100 tries of 100 ms,
		// about 10 seconds. If nothing arrives, next stays null and the class-name check below
		// fails.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(main).getNextStartedActivity();
		}

		assertEquals(SecondActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void developerButtonOpensDeveloperPage() {
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);

		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper",
				intent.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void otherButtonOnlyDismisses() {
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);

		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(dialog.isShowing());
		// The negative button must leave the splash running, so that only the timer ends it.
		assertFalse(main.isFinishing());
	}

}
