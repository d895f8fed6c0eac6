/*
 * Drives SecondActivity under Robolectric by touches, clicks and menu items, then reads the
 * results from shadows: the player's data source and state, the vibrator, background resource ids,
 * toasts, the music volume and the camera kept in the static SecondActivity.camera. The launch
 * helper sets the flash feature before building the activity, which chooses between the blinking
 * LED path and the no-flash path. Timed behaviour is tested by advancing the main looper's clock
 * rather than by sleeping.
 */
package tod.gemphis.stungunsimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewConfiguration;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {

	private ActivityController<SecondActivity> controller;
	private SecondActivity activity;

	@Before
	public void addHostMedia() {
		// Both sounds get a MediaInfo of 1000 ms duration and no preparation delay, so the shadow
		// player can load them.
		for (int resId : new int[] {R.raw.taser, R.raw.b2}) {
			ShadowMediaPlayer.addMediaInfo(source(resId), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		// The camera field is static, so it is cleared to keep a camera from an earlier test out
		// of the assertions.
		SecondActivity.camera = null;
	}

	private static DataSource source(int resId) {
		// The URI must be written the way the activity opens its sound, or the data source
		// comparisons below fail.
		return DataSource.toDataSource("android.resource://tod.gemphis.stungunsimulator/" + resId);
	}

	private void launch(boolean flash) {
		Context context = RuntimeEnvironment.getApplication();
		// The feature has to be set before setup, because the flash check happens while the
		// activity is being created.
		shadowOf(context.getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
		controller = Robolectric.buildActivity(SecondActivity.class).setup();
		activity = controller.get();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private void touch(int id, int action) {
		// Down time, event time and coordinates are all 0; only the action matters to the play
		// buttons.
		view(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	private int backgroundOf(int id) {
		// Returns the drawable resource id the background was created from, so it can be compared
		// with R.drawable ids.
		return shadowOf(view(id).getBackground()).getCreatedFromResId();
	}

	private Toolbar actionBar() {
		// The action bar is the platform's Toolbar, found under the framework id action_bar; its
		// menu is used to trigger the activity's options items.
		return activity.getWindow().getDecorView().findViewById(
				activity.getResources().getIdentifier("action_bar", "id", "android"));
	}

	private void choose(int itemId) {
		actionBar().getMenu().performIdentifierAction(itemId, 0);
	}

	private static void advance(int millis) {
		// Advances the looper's fake clock and runs every message that falls due within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static AudioManager musicAt(int volume) {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		return audio;
	}

	private boolean vibrating() {
		return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	@Test
	public void holdLoopsSoundVibratesAndBlinksUntilRelease() {
		launch(true);

		touch(R.id.play, MotionEvent.ACTION_DOWN);
		assertTrue(activity.mediaPlayer.isPlaying());
		assertTrue(activity.mediaPlayer.isLooping());
		assertEquals(source(R.raw.taser), shadowOf(activity.mediaPlayer).getDataSource());
		assertTrue(vibrating());
		assertEquals(R.drawable.pressed, backgroundOf(R.id.bg));

		// The first blink is posted with a delay. At 10 ms no camera is recorded yet, and at 20 ms
		// one is previewing, so the flash turns on between the two.
		advance(10);
		assertNull(SecondActivity.camera);
		advance(10);
		Camera lit = SecondActivity.camera;
		assertTrue(shadowOf(lit).isPreviewing());

		touch(R.id.play, MotionEvent.ACTION_UP);
		advance(100);
		assertTrue(shadowOf(lit).isReleased());
		assertNull(SecondActivity.camera);
		assertFalse(activity.mediaPlayer.isPlaying());
		assertFalse(vibrating());
		assertEquals(R.drawable.background, backgroundOf(R.id.bg));

		// The next press frees the last player; a hold that the system cancels stops like a release.
		MediaPlayer first = activity.mediaPlayer;
		touch(R.id.play, MotionEvent.ACTION_DOWN);
		// State END means the earlier player was released when the new press created its
		// replacement.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		advance(20);
		touch(R.id.play, MotionEvent.ACTION_CANCEL);
		advance(100);
		assertNull(SecondActivity.camera);
		assertFalse(activity.mediaPlayer.isPlaying());
		assertFalse(vibrating());
	}

	@Test
	public void releaseWithoutPressDoesNoHarm() {
		launch(true);

		touch(R.id.play, MotionEvent.ACTION_UP);

		// A release with no press before it leaves the player unset and the background unchanged.
		assertNull(activity.mediaPlayer);
		assertEquals(R.drawable.background, backgroundOf(R.id.bg));
	}

	@Test
	public void surfaceCallbackAttachesPreviewToCamera() {
		launch(false);
		SurfaceView surfaceView = (SurfaceView) view(R.id.preview_view);
		SurfaceHolder holder = surfaceView.getHolder();

		// Robolectric creates no real surface, so the test calls surfaceCreated on every
		// registered callback itself.
		for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}

		// The camera is opened for the preview even though this launch reports no flash.
		assertSame(holder, shadowOf(SecondActivity.camera).getPreviewDisplay());

		// Leaving the screen frees the camera for other apps; coming back attaches a new one.
		Camera opened = SecondActivity.camera;
		controller.pause();
		assertTrue(shadowOf(opened).isReleased());
		controller.resume();
		assertSame(holder, shadowOf(SecondActivity.camera).getPreviewDisplay());
	}

	@Test
	public void ledToggleSetsImageAndWhetherFlashBlinks() {
		launch(true);
		Camera opened = SecondActivity.camera;
		assertEquals(R.drawable.ledon, backgroundOf(R.id.ledBut));

		view(R.id.ledBut).performClick();
		assertEquals(R.drawable.ledoff, backgroundOf(R.id.ledBut));
		touch(R.id.play, MotionEvent.ACTION_DOWN);
		advance(100);
		// With the LED toggled off, a 100 ms hold keeps the camera from launch and never starts a
		// preview, so there is no blink.
		assertSame(opened, SecondActivity.camera);
		assertFalse(shadowOf(opened).isPreviewing());
		touch(R.id.play, MotionEvent.ACTION_UP);

		view(R.id.ledBut).performClick();
		assertEquals(R.drawable.ledon, backgroundOf(R.id.ledBut));
	}

	@Test
	public void noFlashShowsToastAndDisablesLedToggle() {
		launch(false);

		assertEquals(activity.getString(R.string.noflash), ShadowToast.getTextOfLatestToast());
		assertFalse(view(R.id.ledBut).isEnabled());
		assertEquals(R.drawable.noled, backgroundOf(R.id.ledBut));
	}

	@Test
	public void checkedVibrationToggleTurnsVibrationOff() {
		launch(false);

		// Vibration starts on, so the first click turns it off.
		view(R.id.vibBut).performClick();
		assertEquals(R.drawable.viboff, backgroundOf(R.id.vibBut));
		touch(R.id.play, MotionEvent.ACTION_DOWN);
		assertFalse(vibrating());
		touch(R.id.play, MotionEvent.ACTION_UP);

		view(R.id.vibBut).performClick();
		assertEquals(R.drawable.vibon, backgroundOf(R.id.vibBut));
		touch(R.id.play, MotionEvent.ACTION_DOWN);
		assertTrue(vibrating());
	}

	@Test
	public void menuButtonOpensOptionsMenu() {
		// The button is there for devices without a menu key.
		ShadowViewConfiguration.setHasPermanentMenuKey(false);
		launch(false);

		view(R.id.poBut).performClick();
		// The overflow menu opens from posted work, so the clock is advanced before the check.
		advance(100);

		assertTrue(actionBar().isOverflowMenuShowing());
	}

	@Test
	public void soundItemsChooseTheSound() {
		launch(false);

		choose(R.id.item3);
		assertEquals(activity.getString(R.string.sound2set), ShadowToast.getTextOfLatestToast());
		choose(R.id.item2);
		assertEquals(activity.getString(R.string.sound1set), ShadowToast.getTextOfLatestToast());
		touch(R.id.play, MotionEvent.ACTION_DOWN);
		assertEquals(source(R.raw.taser), shadowOf(activity.mediaPlayer).getDataSource());
		touch(R.id.play, MotionEvent.ACTION_UP);

		// item3 sets its sound even when it unchecks; item2 does not.
		choose(R.id.item3);
		choose(R.id.item2);
		touch(R.id.play, MotionEvent.ACTION_DOWN);
		assertEquals(source(R.raw.b2), shadowOf(activity.mediaPlayer).getDataSource());
	}

	@Test
	public void backgroundItemsSwapButtonsAndBackgrounds() {
		launch(false);

		choose(R.id.item6);
		assertEquals(activity.getString(R.string.back2set), ShadowToast.getTextOfLatestToast());
		// The second background hides play and shows play2, which then drives the same sound with
		// its own pressed image.
		assertEquals(View.GONE, view(R.id.play).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.play2).getVisibility());
		assertEquals(R.drawable.background2, backgroundOf(R.id.bg));
		touch(R.id.play2, MotionEvent.ACTION_DOWN);
		assertTrue(activity.mediaPlayer.isPlaying());
		assertEquals(R.drawable.pressed2, backgroundOf(R.id.bg));
		touch(R.id.play2, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.background2, backgroundOf(R.id.bg));

		choose(R.id.item5);
		assertEquals(activity.getString(R.string.back1set), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, view(R.id.play).getVisibility());
		assertEquals(View.GONE, view(R.id.play2).getVisibility());
		assertEquals(R.drawable.background, backgroundOf(R.id.bg));
	}

	@Test
	public void backStopsSoundAndRestoresVolume() {
		AudioManager audio = musicAt(3);
		launch(false);
		// Launching raises the music stream to its maximum; the 3 set before launch is the level
		// that must come back.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		touch(R.id.play, MotionEvent.ACTION_DOWN);

		activity.onBackPressed();

		assertTrue(activity.isFinishing());
		assertFalse(activity.mediaPlayer.isPlaying());
		assertFalse(vibrating());
		// Going back stops the sound and vibration and puts the volume back at its level before
		// launch.
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void leavingAfterReleaseRestoresVolume() {
		AudioManager audio = musicAt(3);
		launch(false);
		touch(R.id.play, MotionEvent.ACTION_DOWN);
		touch(R.id.play, MotionEvent.ACTION_UP);

		// The volume is restored when the activity is torn down even if no sound is playing at
		// that point.
		controller.pause().stop().destroy();

		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void destroyReleasesCameraAndStopsSound() {
		launch(true);
		Camera opened = SecondActivity.camera;
		touch(R.id.play, MotionEvent.ACTION_DOWN);

		controller.pause().stop().destroy();

		assertTrue(shadowOf(opened).isReleased());
		// Destroying the activity releases the camera and clears the static field, as a release of
		// the play button does.
		assertNull(SecondActivity.camera);
		assertFalse(activity.mediaPlayer.isPlaying());
		assertFalse(vibrating());
	}

	@Test
	public void screenLoadsAdIntoBanner() {
		launch(false);

		// AdView is a TextView that sets text in loadAd, so text that isn't empty shows an ad was
		// requested during setup.
		assertFalse(((TextView) view(R.id.adView)).getText().toString().isEmpty());
	}

}
