/*
 * Runs the simulator screen: pressing either play button loops the selected sound, shows the
 * pressed background, vibrates and, when the LED toggle is checked, starts a torch blink loop;
 * releasing undoes all of it. One static Camera handle is shared: turnFlashOn opens it when null
 * and attaches the preview surface through initCamera and openDriver, setDesiredCameraParameters
 * switches on torch mode, and turnFlashOff stops and releases it. TorchBlinkRunnable, posted on
 * handler, alternates those two calls, and a non-null handler marks the loop as running. The
 * options menu swaps sound and background sets.
 */
package tod.gemphis.stungunsimulator;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.Collection;

public class SecondActivity extends Activity implements SurfaceHolder.Callback,
																					View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
	
	/**
	 * One Toast is reused for every notice; setText replaces its message, so a new notice
	 * overwrites the one showing rather than queueing another.
	 */
	private Toast toast;
	/**
	 * True between surfaceCreated and surfaceDestroyed; it tells onCreate and onResume whether the
	 * preview surface can be handed to the camera right away.
	 */
	private boolean hasSurface;
	/**
	 * Null whenever vibration should not happen, either because the device has no vibrator or the
	 * vib toggle is checked; onTouch vibrates and cancels only when it is non-null.
	 */
	private Vibrator vibrator;
	

	private ToggleButton vibToggle;
	private Button playButton;
	private Button play2Button;
	FrameLayout backgroundLayout;
	/**
	 * Music stream volume read in onCreate before the stream is raised to its maximum, and written
	 * back on destroy and on back press.
	 */
	int savedVolume;
	/**
	 * Together with smallBackgroundRes, smallPressedBackgroundRes and pressedBackgroundRes this
	 * forms the current background set: the plain pair is shown at rest and the pressed pair while
	 * a button is held, with the small variants used when the screen size class is small; the
	 * background menu items replace them.
	 */
	int backgroundRes;
	/**
	 * Raw sound resource for the next press; each press passes it to MediaPlayer.create, so a menu
	 * change takes effect on the following press.
	 */
	int soundResId;
	int smallBackgroundRes;
	int smallPressedBackgroundRes;
	int pressedBackgroundRes;
	/**
	 * Tag used by most log calls; static so the helper callback classes can use it as well.
	 */
	static String logTag = "flashlight";
	/**
	 * Static, so the handle is shared by every instance of this activity; null means no camera is
	 * held. onCreate, turnFlashOn and openDriver open it, and turnFlashOff and onDestroy release
	 * it and set it back to null.
	 */
	static Camera camera = null;
	AudioManager audioManager;
	public MediaPlayer mediaPlayer;
	/**
	 * Phase of the blink loop, read and advanced only by TorchBlinkRunnable; it starts at 0 and is
	 * never reset, so a later loop resumes from the phase where the last one stopped.
	 */
	int torchState;
	/**
	 * Set on a press when blinking starts and cleared on release; while it is non-null a further
	 * press skips starting a second loop.
	 */
	Handler handler;
	
	ToggleButton ledToggle;
	
	
	/**
	 * A single instance is created with the activity so that handler.removeCallbacks can find and
	 * remove the same object that was posted.
	 */
	Runnable blinkRunnable = new TorchBlinkRunnable(this);
	
	/**
	 * Returns the first desired value, in argument order, that the supported collection contains,
	 * or null when the collection is null or holds none of them. For example, supported modes
	 * containing FLASH_MODE_TORCH with FLASH_MODE_TORCH desired give FLASH_MODE_TORCH; a device
	 * whose flash mode list is null gives null.
	 */
	private static String findSettableValue(Collection<String> supportedValues, 
	                                        String... desiredValues) {
	    Log.i(logTag, "[117] findSettableValue() Supported values: " + supportedValues);
	    String result = null;
	    if (supportedValues != null) {
	      for (String desiredValue : desiredValues) {
	        if (supportedValues.contains(desiredValue)) {
	          result = desiredValue;
	          Log.i("flashlight","[123] findSettableValue() result set to : " + result);
	          break;
	        }
	      }
	    }
	    Log.i("flashlight","[128] findSettableValue() Settable value: " + result);
	    return result;
	  }
	
	/**
	 * Entry point used by setDesiredCameraParameters; it only delegates to setTorch.
	 */
	private void initializeTorch(Camera.Parameters parameters) {
	    Log.i(logTag, "[95] initializeTorch()");
	    setTorch(parameters);
	  }
	
	/**
	 * Puts torch mode on the given parameters when the device lists it; otherwise the flash mode
	 * is left as it was. Nothing reaches the camera until the caller passes the parameters to
	 * setParameters.
	 */
	private void setTorch(Camera.Parameters parameters) {
	    Log.i(SecondActivity.logTag, "[100] dosetTorch()");
	    String flashMode =  findSettableValue(parameters.getSupportedFlashModes(), 
	                                                     Camera.Parameters.FLASH_MODE_TORCH);
	    Log.i(SecondActivity.logTag, "[104] doSetTorch() flashmode is " + flashMode);
	    if (flashMode != null) {
	    	Log.i(SecondActivity.logTag,"[109] openDriver() called parameters.setFlashMode( " +
	    			flashMode + ")");
	    	parameters.setFlashMode(flashMode);
	    }
	}
	
	/**
	 * Hands the holder to openDriver and swallows any exception, printing its stack trace, so a
	 * missing camera or a bad surface does not propagate into the lifecycle or touch callbacks
	 * that call this.
	 */
	private void initCamera(SurfaceHolder holder) {
	    Log.i(logTag, "[236] initCamera() trying to call openDriver(holder)");
	    try {
	    	
	      openDriver(holder);

	    } catch (Exception e) {
	        e.printStackTrace();
	      
	    }
	  }
	
	/**
	 * Turns the torch on by making sure the camera is open with the preview surface attached, then
	 * enabling torch mode, starting the preview and requesting autofocus. Called by
	 * TorchBlinkRunnable on each on-phase.
	 */
	public void turnFlashOn() {
		
		Log.i(logTag, "[42] turnFlashOn()");
		
		// If the camera is null here, openDriver finds it already open and only attaches the
		// preview surface.
		if (camera == null) {
			Log.i(logTag, "turnFlashOn() step 1");
			camera = Camera.open();
			Log.i(logTag, "[64] turnFlashOn() cam was null. Camera.open() called");
			SurfaceView surfaceView = findViewById(R.id.preview_view);
		    SurfaceHolder surfaceHolder = surfaceView.getHolder();
			Log.i(logTag,"[174] turnFlashOn() calling initCamera(surfaceHolder)" +
					" hasSurface is " + hasSurface);
		    
		    initCamera(surfaceHolder);
			
		}
		
		// Camera.open returns null on a device with no back-facing camera, in which case the torch
		// steps below are skipped.
		if (camera != null) {
			Log.i(logTag,"[67] turnFlashOn() cam nit null. calling " +
					"setDesiredCameraParameters(cam).");
			setDesiredCameraParameters(camera);
			Log.i(logTag, "[69] turnFlashOn() before startPreview");
			camera.startPreview();
			Log.i(logTag, "[75] turnFlashOn() after startPreview");
			// The autofocus result is only logged by AutoFocusLogCallback; the torch does not wait
			// on it.
			camera.autoFocus(new AutoFocusLogCallback(this));
			
			
		}
		
	}
	
	/**
	 * Reads the camera's current parameters, adds torch mode when supported and writes them back
	 * with setParameters; a null parameter set is logged and the camera is left unconfigured.
	 */
	void setDesiredCameraParameters(Camera theCamera) {
	    Camera.Parameters parameters = theCamera.getParameters();
	    Log. i("flashlight", "[77] FlashlightActivity.java setDestiredVcmaeria paramers");
	    if (parameters == null) {
	      Log.w(logTag, "Device error: no camera parameters are available. Proceeding without configuration.");
	      return;
	    }
	    
	    Log.i(logTag, "[84] Initial camera parameters: " + parameters.flatten());
	    initializeTorch(parameters);
	    
	    theCamera.setParameters(parameters);
	}
	
	/**
	 * Fully releases the camera, so each blink cycle reopens it in turnFlashOn. Does nothing if
	 * it is already closed.
	 */
	public void turnFlashOff(){
		
		Log.i("flashlight", "[133] turnFlashOff()");
		
		if (camera != null) {
			Log.i("flashlight", "[135] turnFlashOff() cam is not null.");
			camera.stopPreview();
			camera.release();
			camera = null;
		} 
		
	}
	
	/**
	 * Uses the shared camera when one is held, otherwise opens one and stores it in camera, then
	 * attaches the holder as the preview display. A null from Camera.open becomes an IOException,
	 * which initCamera catches.
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
	    Log.i(logTag, "[256] openDriver() top");
		Camera theCamera = camera;
	    if (theCamera == null) {
	      Log.i(logTag, "[278] openDriver()");
	      theCamera = Camera.open();
	      Log.i(logTag, "[280] openDriver() Camera.open() called");
	      if (theCamera == null) {
	    	  Log.i(logTag, "[263] openDriver()");
	    	  throw new IOException();
	      }
	      camera = theCamera;
	    }
	  
	    Log.i(logTag, "[281] openDriver() calling setPreviewDisplay(holder)");
	    // setPreviewDisplay can throw IOException, which also reaches initCamera's catch; the
	    // camera stays stored in the field in that case.
	    theCamera.setPreviewDisplay(holder);

	}
	
	/**
	 * Looks up ledBut again and attaches LedToggleListener, so from here on checking the toggle
	 * changes its drawable; onCreate calls it last, after the initial checked state is set.
	 */
	public void addListenerOnButton() {
		
		Log.i("flashlight", "[143] addListenerOnButton()");
		ledToggle = findViewById(R.id.ledBut);
		ledToggle.setOnCheckedChangeListener(new LedToggleListener(this));
		
	}
	

	/**
	 * Builds the screen in a fixed order: views and listeners, the flash and vibrator checks,
	 * background by screen size, volume raised to maximum, preview surface callback, then the
	 * camera open and the LED listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second);
		
		
		AdView adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// Requests an ad for the banner view with default request settings.
		adView.loadAd(adRequest);
		
		
		// Makes the hardware volume keys adjust the music stream, the same stream raised to
		// maximum below.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		
		
		playButton = findViewById(R.id.play);
		playButton.setOnTouchListener(this);
		
		play2Button = findViewById(R.id.play2);
		play2Button.setOnTouchListener(this);
		
		ledToggle = findViewById(R.id.ledBut);
		
		vibToggle = findViewById(R.id.vibBut);
		vibToggle.setOnCheckedChangeListener(this);

		
		soundResId = R.raw.taser;
		smallBackgroundRes = R.drawable.bgsmall;
		backgroundRes = R.drawable.background;
		smallPressedBackgroundRes = R.drawable.bgsmallp;
		pressedBackgroundRes = R.drawable.pressed;
		backgroundLayout = findViewById(R.id.bg);
		
		View poBut = findViewById(R.id.poBut);
					
		poBut.setOnClickListener(new OpenMenuClickListener(this));
		
		// Devices with a camera flash start with the LED toggle checked, so blinking is on by
		// default; without one the toggle is disabled and unchecked and a notice is shown.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			
			ledToggle.setBackgroundResource(R.drawable.ledon);
			// Set before addListenerOnButton attaches the listener, so this initial state
			// triggers no callback.
			ledToggle.setChecked(true);
			
		} else {
			
			toast.setText(getString(R.string.noflash));
			toast.setGravity(Gravity.BOTTOM, 0, 0);
			toast.show();
			
			ledToggle.setEnabled(false);
			ledToggle.setChecked(false);
			ledToggle.setBackgroundResource(R.drawable.noled);
			
			Log.i("camera","This device has no flash support!");
			
		}
		
		// A non-null vibrator service enables vibration by default; otherwise the toggle is
		// disabled, a notice is shown, and vibrator stays null so onTouch skips it.
		if (getSystemService(Context.VIBRATOR_SERVICE) != null) {
			
			vibToggle.setBackgroundResource(R.drawable.vibon);
			vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE); 
			
			Log.i("camera","This device has vibrator supported!");
		
		} else {
			
			Log.i("camera","This device doesnt support vibrator!");
						
			toast.setText(getString(R.string.vibroff));
			toast.setGravity(Gravity.BOTTOM, 0, 0);
			toast.show();
			
			vibToggle.setEnabled(false);
			vibToggle.setBackgroundResource(R.drawable.novibr);
			
			vibrator = null;
			
		}
		
        // The screen size class is the masked screenLayout value; only the small class gets the
        // small drawables, and every other size, large included, gets the regular ones.
        if((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_SMALL) {
        	backgroundLayout.setBackgroundResource(smallBackgroundRes);
        } else {
        	backgroundLayout.setBackgroundResource(backgroundRes);
        }       
        
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // The previous level is remembered and restored in onDestroy, and in onBackPressed when a
        // sound is still playing then.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Raises the music stream to its maximum; flags of 0 show no volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 
        		audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
         
        SurfaceView surfaceView = findViewById(R.id.preview_view);
	    SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // hasSurface starts false in a new activity, so this registers the surface callback and
        // the camera receives its preview surface in surfaceCreated.
        if (hasSurface) {
    	    Log.i(logTag, "[174] onCreate() calling initCamera() hasSurface is " + hasSurface);
            initCamera(surfaceHolder);
          } else {
            Log.i(logTag, "[177] does not have surface, so install callback and wait for surfaceCreated() to init the camera");
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
          }
	   
	    // Opens the camera up front so the shared handle exists before the first touch.
	    // turnFlashOff releases it on the first blink-off or release.
	    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
	    	// Open the camera
		    camera = Camera.open();
		    Log.i(logTag,"[202] onCreate(). Camera.open() called");
	    
				
				addListenerOnButton();				
			
			} else {
				
				addListenerOnButton();
				ledToggle.setChecked(false);
				ledToggle.setBackgroundResource(R.drawable.noled);
												
			}
	    
	}
	
		
	@Override
	public void onBackPressed() {
		
		// super.onBackPressed finishes the activity by default; the sound, volume and vibration
		// cleanup below still runs afterwards in this call.
		super.onBackPressed();
		
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			
			mediaPlayer.setLooping(false);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
			mediaPlayer.stop();
			
			if (vibrator!=null){
				vibrator.cancel();
			}
			
		}
		
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menuz, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled item flips its own checked mark and returns true to consume the selection;
		// unknown items go to the superclass.
		switch (item.getItemId())
		{
		    // The first sound is assigned, with its notice, only when the item goes from unchecked
		    // to checked; unchecking it keeps the current sound.
		    case R.id.item2:
		    if(item.isChecked()){
	        	item.setChecked(false);
	        } else {
	        	item.setChecked(true);
	        	soundResId = R.raw.taser;
			    toast.setText(getString(R.string.sound1set));
			    toast.setGravity(Gravity.BOTTOM, 0, 0);
			    toast.show();
	        	
	        }
		    
		    return true;
		    
		    case R.id.item3:
		    	if(item.isChecked()){
		    		item.setChecked(false);
		    	} else {
	        	item.setChecked(true);	        	
		    	}
		    
			    // Unlike item2, the second sound is assigned and announced whether the item was
			    // just checked or unchecked.
			    soundResId = R.raw.b2;
			    toast.setText(getString(R.string.sound2set));
			    toast.setGravity(Gravity.BOTTOM, 0, 0);
			    toast.show();
			    return true;

		    // Checking this item shows the first play button, hides the second and restores the
		    // first background set; both resting ids are reset, but only the pressed id for the
		    // current screen size class is changed.
		    case R.id.item5:
		    	if(item.isChecked()){
		    		item.setChecked(false);
		    		} else {
		    			item.setChecked(true);
		    			play2Button.setVisibility(View.GONE);
		    			playButton.setVisibility(View.VISIBLE);
		    			smallBackgroundRes = R.drawable.bgsmall;
		    			backgroundRes = R.drawable.background;
		    			if((getResources().getConfiguration().screenLayout &
				                Configuration.SCREENLAYOUT_SIZE_MASK) ==
				                Configuration.SCREENLAYOUT_SIZE_SMALL) {
				        	backgroundLayout.setBackgroundResource(smallBackgroundRes);
				        	smallPressedBackgroundRes = R.drawable.bgsmallp;
				        } else {
				        	backgroundLayout.setBackgroundResource(backgroundRes);
				        	pressedBackgroundRes = R.drawable.pressed;
				        }
			    toast.setText(getString(R.string.back1set));
			    toast.setGravity(Gravity.BOTTOM, 0, 0);
			    toast.show();
			    }
			    return true;

		    // Mirror of item5 for the second set: play2 becomes the visible button and the second
		    // drawables are assigned.
		    case R.id.item6:
		    	if(item.isChecked()){
		    		item.setChecked(false);
		    		} else {
		    			item.setChecked(true);
		    			playButton.setVisibility(View.GONE);
		    			play2Button.setVisibility(View.VISIBLE);
		    			smallBackgroundRes = R.drawable.bgsmall2;
		    			backgroundRes = R.drawable.background2;
		    			if((getResources().getConfiguration().screenLayout &
				                Configuration.SCREENLAYOUT_SIZE_MASK) ==
				                Configuration.SCREENLAYOUT_SIZE_SMALL) {
				        	backgroundLayout.setBackgroundResource(smallBackgroundRes);
				        	smallPressedBackgroundRes = R.drawable.bgsmallp2;
				        } else {
				        	backgroundLayout.setBackgroundResource(backgroundRes);
				        	pressedBackgroundRes = R.drawable.pressed2;
				        }
			    toast.setText(getString(R.string.back2set));
			    toast.setGravity(Gravity.BOTTOM, 0, 0);
			    toast.show();
			    }
			    return true;

		    default: return super.onOptionsItemSelected(item);
		}
		
	}

	/**
	 * Handles both play buttons. On DOWN it releases the previous player, creates one from
	 * soundResId, shows the pressed background, loops the sound, starts the blink loop when the
	 * LED toggle is checked and vibrates. On UP or CANCEL it turns the torch off, restores the
	 * resting background, stops the sound, removes the blink loop and cancels vibration.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		
		// DOWN starts the effects and UP or CANCEL stops them. Returning false lets the button still
		// get its normal press handling.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)   
		{   
			// A new player is created on every press, and the field keeps only the latest one, so
			// the previous one is released first.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			
			if (v.getId() == R.id.play) {
			
			// MediaPlayer.create returns a player that is already prepared, so start can be called
			// on it directly.
			mediaPlayer = MediaPlayer.create(this, soundResId);
			
        	// The small screen size class picks the small pressed drawable; the two branches
        	// otherwise run the same steps.
        	if((getResources().getConfiguration().screenLayout &
	                Configuration.SCREENLAYOUT_SIZE_MASK) ==
	                Configuration.SCREENLAYOUT_SIZE_SMALL) {
        		
        		backgroundLayout.setBackgroundResource(smallPressedBackgroundRes);
				mediaPlayer.setLooping(true);
	            mediaPlayer.start();
	        
	            if (ledToggle.isChecked()) {
	            	
	            	// A non-null handler means a blink loop is already posted, so the press
	            	// returns here instead of posting a second copy, which would double the
	            	// toggling rate.
	            	if (handler != null) {
	            		return true;
	            	} else {
	            		handler = new Handler();
						// The first blink runs after 10 ms; TorchBlinkRunnable then reposts itself
						// every 10 ms on this handler, which uses the main thread's looper because
						// onTouch runs there.
						handler.postDelayed(blinkRunnable, 10);
	            	}
	            		            	
	            }
	            
	            if (vibrator != null){
	            	// 10,800,000 ms is 10,800 seconds, three hours, so the vibration in practice
	            	// lasts until release calls cancel.
	            	vibrator.vibrate(10800000);
	            }	            
	        		        		
	        } else {
	        	
	        	backgroundLayout.setBackgroundResource(pressedBackgroundRes);
				mediaPlayer.setLooping(true);
	            mediaPlayer.start();
	            
	            if (ledToggle.isChecked()) {
	            	
	            	if (handler != null) {
	            		return true;
	            	} else {
	            		handler = new Handler();
						handler.postDelayed(blinkRunnable, 10);
	            	}
	            		            	
	            }
	        	
	            if (vibrator != null){	            	
	            	vibrator.vibrate(10800000);
	            	}	            
	        	}
	        }
			
			// The second play button runs the same press steps as the first.
			if (v.getId() == R.id.play2) {
				
				mediaPlayer = MediaPlayer.create(this, soundResId);
				
	        	if((getResources().getConfiguration().screenLayout &
		                Configuration.SCREENLAYOUT_SIZE_MASK) ==
		                Configuration.SCREENLAYOUT_SIZE_SMALL) {
	        		
	        		backgroundLayout.setBackgroundResource(smallPressedBackgroundRes);
					mediaPlayer.setLooping(true);
		            mediaPlayer.start();
		            
		            if (ledToggle.isChecked()) {
		            	
		            	if (handler != null) {
		            		return true;
		            	} else {
		            		handler = new Handler();
							handler.postDelayed(blinkRunnable, 10);
		            	}
		            		            	
		            }
		            
		            if (vibrator != null){
		            	vibrator.vibrate(10800000);
		            }	            
	            	        		        		
		        } else {
		        	
		        	backgroundLayout.setBackgroundResource(pressedBackgroundRes);
					mediaPlayer.setLooping(true);
		            mediaPlayer.start();
		            
		            if (ledToggle.isChecked()) {
		            	
		            	if (handler != null) {
		            		return true;
		            	} else {
		            		handler = new Handler();
							handler.postDelayed(blinkRunnable, 10);
		            	}
		            		            	
		            }
		        	
		            if (vibrator != null){
		            	vibrator.vibrate(10800000);
		            }	            		            
		        }
			        
				}
		}
			
		else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
		{	
			if (v.getId() == R.id.play) {			
			
				// The torch is turned off before the loop is removed, so whichever phase the loop
				// was in, the torch ends unlit; removing the callbacks then prevents any further
				// on-phase.
				turnFlashOff();
			
				if (mediaPlayer != null) {
					
		        	if((getResources().getConfiguration().screenLayout &
			                Configuration.SCREENLAYOUT_SIZE_MASK) ==
			                Configuration.SCREENLAYOUT_SIZE_SMALL) {
		        		
		        		backgroundLayout.setBackgroundResource(smallBackgroundRes);
						mediaPlayer.setLooping(false);
						mediaPlayer.pause();
						// reset() returns the player to idle, so it cannot start again until it is
						// prepared. The next press releases it and creates a new player.
						mediaPlayer.reset();
	            
			            if (ledToggle.isChecked()) {
			            	
			            	if (handler != null) {
			            	
			            		// Clearing handler after removing the callbacks lets the next
			            		// press create a new handler and start a fresh loop.
			            		handler.removeCallbacks(blinkRunnable);
			            		handler = null;
			            	} else {
			            		return true;
			            	}
			            	
			            }
			            
			            if (vibrator != null){
			            	// Ends the three-hour vibration started on press.
			            	vibrator.cancel();
			            }	            		        		
			        } else {
			        	
			        	backgroundLayout.setBackgroundResource(backgroundRes);
						mediaPlayer.setLooping(false);
						mediaPlayer.pause();
						mediaPlayer.reset();
			            
			            if (ledToggle.isChecked()) {
			            	
			            	if (handler != null) {
			            		handler.removeCallbacks(blinkRunnable);
			            		handler = null;
			            	} else {
			            		return true;
			            	}
			            	
			            }
			        	
			            if (vibrator != null){
			            	vibrator.cancel();
			            }
			        	} 			       
		        }
			}
			
			// Release on the second play button runs the same steps as for the first.
			if (v.getId() == R.id.play2) {			
				
				turnFlashOff();
			
				if (mediaPlayer != null) {
					
		        	if((getResources().getConfiguration().screenLayout &
			                Configuration.SCREENLAYOUT_SIZE_MASK) ==
			                Configuration.SCREENLAYOUT_SIZE_SMALL) {
		        		
		        		backgroundLayout.setBackgroundResource(smallBackgroundRes);
						mediaPlayer.setLooping(false);
						mediaPlayer.pause();
						mediaPlayer.reset();
	            
			            if (ledToggle.isChecked()) {
			            	
			            	if (handler != null) {
			            		handler.removeCallbacks(blinkRunnable);
			            		handler = null;
			            	} else {
			            		return true;
			            	}
			            	
			            }
			            
			            if (vibrator != null){
			            	vibrator.cancel();
			            }	            		        		
			        } else {
			        	
			        	backgroundLayout.setBackgroundResource(backgroundRes);
						mediaPlayer.setLooping(false);
						mediaPlayer.pause();
						mediaPlayer.reset();
			            
			            if (ledToggle.isChecked()) {
			            	
			            	if (handler != null) {
			            		handler.removeCallbacks(blinkRunnable);
			            		handler = null;
			            	} else {
			            		return true;
			            	}
			            	
			            }
			        	
			            if (vibrator != null){
			            	vibrator.cancel();
			            }
			        	} 			       
		        }
				}																										
			}
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	
		// Only vibBut is registered with this activity in onCreate. ledBut gets its listener from
		// addListenerOnButton.
		switch (buttonView.getId()) {
	    case R.id.ledBut:
	    	if (isChecked) {	    	
				ledToggle.setBackgroundResource(R.drawable.ledoff);				
			} else {
				ledToggle.setBackgroundResource(R.drawable.ledon);
			}    	    	
	        break;
	    case R.id.vibBut:
	        // For the vib toggle, checked means vibration off: vibrator is cleared so onTouch
	        // skips it, and unchecking fetches the service again.
	        if (isChecked) {
	        	vibToggle.setBackgroundResource(R.drawable.viboff);
	        	if (vibrator != null){
	        		vibrator = null;
	        	}
	        	} else {
	        		vibToggle.setBackgroundResource(R.drawable.vibon);        	
	        	if (vibrator == null){
	        		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);        	
	        	}
	        	}
	        	break;
		}
	}
		
	
	/**
	 * Releases the torch camera whenever the activity leaves the foreground, through the same path
	 * used by the blink loop.
	 */
	@Override
	public void onPause() {
	    Log.i(logTag, "[32] onPause()");
	    super.onPause();
	    turnFlashOff();
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    // A surface that survived the pause gets the camera back; otherwise surfaceCreated does it.
	    if (hasSurface) {
	        // openDriver reopens the camera here, since turnFlashOff in onPause set camera to
	        // null.
	        initCamera(((SurfaceView) findViewById(R.id.preview_view)).getHolder());
	    }
	}

	/**
	 * Releases the camera, restores the saved music volume and stops the sound if it is still
	 * playing.
	 */
	@Override
	  protected void onDestroy() {

		super.onDestroy();
		Log.i("flashlight", "[220] onDestroy()");
		try
	    {
			// When camera is already null, as after turnFlashOff, stopPreview throws a
			// NullPointerException that the outer catch absorbs, so the method goes straight on to
			// the volume restore.
			camera.stopPreview();
			camera.setPreviewCallback(null);
			try
			{
				camera.release();
			} catch (Exception e) {
				
				}
		  camera = null;
		
	    } catch (Exception e) {
	    	
	    	}
		
		// Runs even when the camera cleanup failed, so the volume raised in onCreate is put back
		// here.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
		
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			
			mediaPlayer.setLooping(false);
			mediaPlayer.stop();
			
			if (vibrator!=null){
				vibrator.cancel();
			}
			
		}
	    
	  }

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Size or format changes need no action; only creation and destruction of the surface
		// matter here.
		Log.i("flashlight", "[216] surfaceChanged(holder,format,width,height)");
	
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(logTag, "[196] surfaceCreated() hasSurface is " + hasSurface);
		// A null holder is only logged; initCamera below still receives it.
		if (holder == null) {
			Log.e(logTag, "*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		// The flag guards against attaching the camera twice for the same surface.
		if (!hasSurface) {
			hasSurface = true;
			Log.i("flashlight", "[201] surfaceCreated() set hasSurface to true.");
			initCamera(holder);
		}
	
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i("flashlight", "[209] surfaceDestroyed()");
		// Clearing the flag lets the next surfaceCreated attach the new surface and keeps onResume
		// from passing a destroyed one.
		hasSurface = false;
		
	}

}
