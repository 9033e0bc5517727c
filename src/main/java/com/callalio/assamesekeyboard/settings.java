/*
 * Builds a settings screen whose controls write to the same preference file the keyboard reads. It
 * stores the sound and vibrate flags and a background color chosen from a grid, and it has share,
 * more-apps and rate buttons that launch intents. onCreate must set utils.sharedpref and editor
 * before the toggle listeners and the setChecked calls use them. An interstitial is set to show as
 * soon as it loads, and onDestroy requests one at most once per three minutes, counted from a
 * stored time.
 */
package com.callalio.assamesekeyboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.callalio.assamesekeyboard.adapter.ThemeImageAdapter;
import com.callalio.assamesekeyboard.common.utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Settings screen for sound, vibration, theme color and store links. It assigns the utils.am1 and
 * utils.vb that its listeners use; utils.kbv is there only once the keyboard service made its view.
 */
public class settings extends Activity implements View.OnClickListener
{	
  	@Override
  	protected void onCreate(Bundle savedInstanceState) 
   	{
  		super.onCreate(savedInstanceState);
  		setContentView(R.layout.settings);
  		// These fields are assigned here as well, so the screen has them even if the keyboard's
  		// init has not run in this process.
  		utils.sharedpref = getSharedPreferences("assamese", MODE_PRIVATE);
  		utils.editor = utils.sharedpref.edit();
  		utils.am1 = (AudioManager) getSystemService(AUDIO_SERVICE);
  		utils.vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
  		
  		MobileAds.initialize(this,getString(R.string.tkinterstitialid));
        utils.iad = new InterstitialAd(this);
        utils.iad.setAdUnitId(getString(R.string.tkinterstitialid));
        utils.adri = new AdRequest.Builder().build();

        // The listener shows the interstitial as soon as a load completes, so the loadAd in
        // onDestroy both fetches the ad and displays it.
        utils.iad.setAdListener( new AdListener(){ 
        	@Override 
        	public void onAdLoaded() { 
        		super.onAdLoaded();
        		if (utils.iad.isLoaded()) { 
        			utils.iad.show(); 
        			} } 
        });
  		
  		ToggleButton tbSound = findViewById(R.id.sound);
		ToggleButton tbVibrate = findViewById(R.id.vibrate);
		Button btnShare = findViewById(R.id.share);
		Button btnMore = findViewById(R.id.more);
		Button btnRate = findViewById(R.id.rate);
		btnShare.setOnClickListener(this);
		btnMore.setOnClickListener(this);
		btnRate.setOnClickListener(this);
		
		// The listeners are attached before the setChecked calls below, so restoring a stored true
		// value fires them once: the value is written back and the click or 50 ms vibration plays
		// when the screen opens.
		tbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// commit writes synchronously, so the keyboard's next playClick sees the new flag.
				utils.editor.putBoolean("sound", isChecked).commit();
				
				if(isChecked)
					utils.am1.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);
				else
					utils.am1.playSoundEffect(AudioManager.FX_KEY_CLICK, 0f);
			}
		});
		
		tbVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				utils.editor.putBoolean("vibrate", isChecked).commit();
				
				if(isChecked)
					utils.vb.vibrate(50);
				else
					utils.vb.vibrate(0);
			}
		});
		
		tbSound.setChecked(utils.sharedpref.getBoolean("sound", false));
		tbVibrate.setChecked(utils.sharedpref.getBoolean("vibrate", false));
		
		GridView gridView = findViewById(R.id.themeGV);
		gridView.setAdapter(new ThemeImageAdapter(this));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{	        		
					AlertDialog.Builder adb = new AlertDialog.Builder(settings.this);
				    adb.setPositiveButton("OK", new DialogInterface.OnClickListener() 
				    {
				        @Override
				        public void onClick(DialogInterface dialog, int which) 
				        {
				        	// The grid position maps to a color resource by name at run time; for
				        	// example, position 0 resolves c1 and position 4 resolves c5.
				        	int resourceId = getResources().getIdentifier("c"+(position+1), "color", getPackageName());
				        	utils.editor.putInt("kbvcolor", getResources().getColor(resourceId)).commit();
				        	// Stores the color, then applies it to the live keyboard view at once, if there
				        	// is one; a keyboard view made later reads the stored color.
				        	if(utils.kbv != null)
				        		utils.kbv.setBackgroundColor(utils.sharedpref.getInt("kbvcolor", Color.BLUE));
		                    dialog.dismiss();
		                    // After a confirmed choice, settings closes; cancelling dismisses only
		                    // the dialog and leaves the screen open.
		                    finish();
				        }

				    });
				    adb.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() 
				    {
				        @Override
				        public void onClick(DialogInterface dialog, int which) 
				        {
				            dialog.dismiss();
				        }
				    });
				    adb.setTitle("Confirm");
				    adb.setMessage("Are you sure to set the selected theme color?");
				    adb.show();
            }
	    });
  	}
 
  	@Override
   	public void onClick(View v) 
   	{
       	switch(v.getId())
       	{
       		case R.id.share:
       			shareapp();
       			break;
       		case R.id.more:
       			moreapps();
       			break;
       		case R.id.rate:
       			rateme();
       			break;
       		default:
				break;
       	}
   	}
   	public void rateme()	// Rating the Application
	{
		// Opens this package's store page through a market URI; if no app handles it, the
		// exception is swallowed and nothing happens.
		utils.uri = Uri.parse("market://details?id=" + getPackageName());
		utils.i = new Intent(Intent.ACTION_VIEW, utils.uri);
		utils.i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		try 
		{
			startActivity(utils.i);
		} 
		catch (ActivityNotFoundException anfe) 
		{
			
		}
	}
   	public void moreapps()		// More Applications
    {
		// Follows the same pattern, but for a publisher search page.
		utils.uri = Uri.parse("market://search?q=pub:exampledev");
		utils.i = new Intent(Intent.ACTION_VIEW, utils.uri);
		utils.i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		try 
		{
			startActivity(utils.i);
		} 
		catch (ActivityNotFoundException anfe) 
		{
			
		}
    }
   	public void shareapp()
	{
		// Offers a share chooser with a subject line and a web store link to this package.
		utils.i = new Intent(Intent.ACTION_SEND); 
        utils.i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        utils.i.setType("text/plain");
        utils.i.putExtra(Intent.EXTRA_SUBJECT, "SHARING "+ getString(R.string.app_name) +" Application");
        utils.i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+getPackageName());
        startActivity(Intent.createChooser(utils.i, "Share Via"));
	}
   	
   	@Override
   	protected void onDestroy() 
   	{
   		super.onDestroy();
   		// Example: the first close stores the time; a close two minutes later changes nothing; a
   		// close three minutes or more after the stored time requests the interstitial and restarts
   		// the interval. The difference is zero when no time is stored, because the default value
   		// is tick itself.
   		long tick = System.currentTimeMillis();
        if (tick-utils.sharedpref.getLong("interval", tick)==0)
    	{
    		utils.editor.putLong("interval", tick).commit();
    	}
        else if (tick-utils.sharedpref.getLong("interval", tick) >= 180000) // 3 minutes
    	{
    		utils.iad.loadAd(utils.adri);
    		utils.editor.putLong("interval", tick).commit();
    	}
   	}
}
