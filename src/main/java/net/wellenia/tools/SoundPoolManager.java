/*
 * Plays short UI sounds for key navigation from one SoundPool. The singleton's constructor takes
 * its context from the Wellenia instance and loads four raw resources, storing each sample id
 * under the SELECT, CONFIRM, NEXTPAGE or ERROR key. onKey picks a sound from a key-down event, and
 * playSound looks up the sample and plays it at the current music-stream volume.
 */
package net.wellenia.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.KeyEvent;

import com.boyile.flb.shop.R;
import com.zalveno.qdguanghan.activity.Wellenia;

import java.util.HashMap;

public final class SoundPoolManager
{
	private static SoundPoolManager instance;

	// some constants
	public static final int SELECT = 1;
	/**
	 * These constants are the keys into soundsMap that playSound accepts.
	 */
	public static final int CONFIRM = 2;
	public static final int NEXTPAGE = 3;
	public static final int ERROR = 4;
	
	// Android context
	private Context context;

	// SoundPool class from android does all the work
	private SoundPool sp;
	/**
	 * Holds the sample ids that SoundPool.load returned, keyed by the constants above.
	 */
	private HashMap<Integer, Integer> soundsMap;

	private SoundPoolManager()
	{
		this.context = Wellenia.getInstance().getBaseContext();
		this.loadSounds();
	}
	
	public static SoundPoolManager getInstance()
	{
		if(instance==null)
		{
			instance = new SoundPoolManager();
		}
		return instance;
	}

	private void loadSounds()
	{
			
		
		// Allows one stream at a time, so starting a sound stops the one already playing.
		sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
		sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
			                           int status) {
				soundPool.stop(sampleId);
			}
		});

		soundsMap = new HashMap<Integer, Integer>();
		// Loading is asynchronous, so a sound played before its load completes may not be heard.
		soundsMap.put(SELECT, this.sp.load(this.context, R.raw.onmove, 1));
		soundsMap.put(CONFIRM, this.sp.load(this.context, R.raw.onclick, 1));
		soundsMap.put(NEXTPAGE, this.sp.load(this.context, R.raw.nextpage, 1));
		soundsMap.put(ERROR, this.sp.load(this.context, R.raw.error, 1));
	}

	public void onKey(int keyCode, KeyEvent event, int direction) {
		// Only key-down events (including auto-repeats) make a sound.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			return;
		}
		// Direction 1 plays the page sound whatever the key. Otherwise only the four d-pad keys
		// play SELECT, and any other key is silent.
		if(direction ==1)
		{
			playSound(SoundPoolManager.NEXTPAGE);
			return;
		}
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			playSound(SoundPoolManager.SELECT);
			break;
		}
	}


	/**
	 * Play sound with given soundID.
	 * 
	 * @param soundID
	 */
	public void playSound(int soundID)
	{

		// Reads the music-stream volume on every call. An id that is not one of the four constants
		// makes soundsMap return null, and unboxing that null throws NullPointerException.
		AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

		float streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);

		this.sp.resume(soundsMap.get(soundID));

		// play sound with same right and left volume, with a priority of 1,
		this.sp.play(soundsMap.get(soundID), streamVolume, streamVolume, 1, 0, 1f);


	}

}
