/*
 * Runs an input-method keyboard that shows one of five layouts, loaded from the qwerty, alpha,
 * assamese1, assamese2 and special resources, in one KeyboardView. It commits each key's code as
 * text to the focused field. onCreateInputView prepares shared state in a fixed order: preferences
 * and system services, the version reset, the view and ads, one-time seeding, then the layouts,
 * and it shows t1kb last. Every later handler reads that state through static fields of utils.
 * onKey turns codes into text or editor actions, while playClick gives feedback and also acts on
 * the mode keys 200 to 204. Swipes move between the layout groups.
 */
package com.callalio.assamesekeyboard;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import com.callalio.assamesekeyboard.common.utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * The service is its own keyboard listener, so key presses and swipes from the view come back to
 * this object.
 */
public class MActivity extends InputMethodService implements KeyboardView.OnKeyboardActionListener 
{	
	/**
	 * Shift flag shared by all layouts; the mode keys 200 to 202 reset it, and typing on a Latin
	 * layout overwrites it with that keyboard's own shifted state.
	 */
	private boolean shift = false;
	/**
	 * Set again from getCurrentInputConnection on each key press, so it refers to the field
	 * focused at that press.
	 */
	InputConnection ic;
	
	@Override
	public View onCreateInputView()
	{
		// The returned view becomes the input view, and admobs looks up the keyboard and banner
		// views inside it.
		View mainLayout = getLayoutInflater().inflate(R.layout.main, null);
		
		//initializing utils
		init();

		// App version checking
		checkAppVersion();
        
		//admobs 
		admobs(mainLayout);
        
		//calling separate method for code-to-label
        ctoL();
		
		//Initializing various Keyboard layouts
        kbViews();
		// This must come after kbViews, because utils.t1kb is not built before then and utils.kbv
		// is not set before admobs; each new input view starts on this layout.
		switchKeyboard(utils.t1kb);
		
		//Setting event listeners
        utils.kbv.setOnKeyboardActionListener(this);
        return mainLayout;
	}

	/**
	 * Sets the preference file, its editor and the audio and vibrator services in utils;
	 * checkAppVersion, ctoL and playClick read these, so this runs first.
	 */
	private void init() 
	{
		utils.sharedpref = getSharedPreferences("assamese", MODE_PRIVATE);
		utils.editor = utils.sharedpref.edit();
		utils.am1 = (AudioManager) getSystemService(AUDIO_SERVICE);
		utils.vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	}

	private void checkAppVersion() 
	{
		try 
		{
        	// Compares the installed version name with the stored one, which defaults to 1.0, so
        	// an installed version of 1.0 with nothing stored triggers no reset.
        	if(!getPackageManager().getPackageInfo(getPackageName(), 0).versionName.equals(utils.sharedpref.getString("appversion", "1.0")))
        	{
        		// The clear removes all stored keys, including sound, vibrate, kbvcolor and the
        		// text under 345; setting ctoc back to 0 makes the later ctoL call seed that text
        		// again.
        		utils.editor.clear();
        		utils.editor.putInt("ctoc", 0);
        		// SharedPreferences commit applies the clear before the puts, so ctoc and the new
        		// version name survive it, and the write is synchronous.
        		utils.editor.putString("appversion", getPackageManager().getPackageInfo(getPackageName(), 0).versionName).commit();
        	}
		}
		catch (PackageManager.NameNotFoundException e) 
		{
			// If the package cannot be found, only the trace is printed and the preferences stay
			// as they were.
			e.printStackTrace();
		}
	}
	
	/**
	 * Besides the ads, this finds the keyboard view and gives it the stored background color, with
	 * blue as the default; onCreateInputView and switchKeyboard rely on the utils.kbv set here.
	 */
	private void admobs(View v) 
	{
		// Code for Banner
        utils.kbv = v.findViewById(R.id.keyboard);
        utils.kbv.setBackgroundColor(utils.sharedpref.getInt("kbvcolor", Color.BLUE));
        
        utils.adv = v.findViewById(R.id.adView);
        MobileAds.initialize(this,getString(R.string.tkbannerid));
        
        utils.adrb = new AdRequest.Builder().build();
        utils.adv.loadAd(utils.adrb);
        
        // The banner is hidden when a request fails and shown when one loads, so a failed ad takes
        // no space above the keys.
        utils.adv.setAdListener(new AdListener() 
        {
        	@Override
        	public void onAdFailedToLoad(int errorCode) {
        		utils.adv.setVisibility(View.GONE);
        	}

        	@Override
        	public void onAdLeftApplication() {
        	}

        	@Override
        	public void onAdOpened() {
        	}

			@Override
        	public void onAdLoaded() {
        		utils.adv.setVisibility(View.VISIBLE);
        	}
        });
        
        // Code for Interstitial
        utils.iad = new InterstitialAd(getBaseContext());
        // The interstitial and its request are only prepared here; nothing in this class loads or
        // shows it.
        MobileAds.initialize(this,getString(R.string.tkinterstitialid));
        utils.iad.setAdUnitId(getString(R.string.tkinterstitialid));
        
        utils.adri = new AdRequest.Builder().build();
	}
	
    /**
     * Each layout is built once for each input view, and onKey and the swipes tell layouts apart
     * by reference, so only these instances are recognised.
     */
    private void kbViews() 
    {
        utils.Qkb = new Keyboard(this, R.xml.qwerty);
        utils.Akb = new Keyboard(this, R.xml.alpha);
        utils.t1kb = new Keyboard(this, R.xml.assamese1);
        utils.t2kb = new Keyboard(this, R.xml.assamese2);
        utils.skb = new Keyboard(this, R.xml.special);
	}

	/**
	 * Seeds the stored texts only while ctoc is 0, which is the case on a first run or just after
	 * a version reset; codeToLabel then sets ctoc to 1.
	 */
	private void ctoL() 
	{	
        if(utils.sharedpref.getInt("ctoc", 0) == 0)
        	codeToLabel();		
	}
	
	@Override
    public void onKey(int primaryCode, int[] keyCodes)
    {
		ic = getCurrentInputConnection();
		// playClick runs before the switch, so for codes 200 to 204 the layout change, settings
		// screen or help dialog happens there, and the default branch below only commits empty
		// text.
		playClick(primaryCode);
		switch (primaryCode)
        {
            case Keyboard.KEYCODE_DELETE:
                // Removes one character before the cursor and none after it.
                ic.deleteSurroundingText(1, 0);
                break;
            case Keyboard.KEYCODE_SHIFT:
            	// Example: on t1kb with shift false, the flag becomes true and t2kb is shown
            	// marked shifted; a second press on t2kb sets it to false and goes back to t1kb.
            	shift = !shift;
            	utils.ckb = utils.kbv.getKeyboard();
            	if(utils.ckb == utils.t1kb)
            	{
            		utils.t2kb.setShifted(shift);
            		switchKeyboard(utils.t2kb);
            	}
            	else if(utils.ckb == utils.t2kb)
            		switchKeyboard(utils.t1kb);
            	else if(utils.ckb == utils.Akb)
                {
                	utils.Akb.setShifted(shift);
                }
            	else if (utils.ckb == utils.Qkb)
            		utils.Qkb.setShifted(shift);
            	// The redraw makes the shifted labels appear on the Latin layouts; switchKeyboard
            	// already redraws when an Assamese layout is swapped.
            	utils.kbv.invalidateAllKeys();
            	break;
            case Keyboard.KEYCODE_DONE:
            	// The field's own action; with no-enter-action set, no action case below matches.
            	int res = getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            	// Example: a search field carries IME_ACTION_SEARCH, so res equals it and the
            	// search action runs; DONE or an unspecified action falls to the default branch
            	// and sends Enter.
            	switch(res)
            	{
	             	case EditorInfo.IME_ACTION_GO:
	             		ic.performEditorAction(EditorInfo.IME_ACTION_GO);
	             		break;
	             	case EditorInfo.IME_ACTION_NEXT:
	             		ic.performEditorAction(EditorInfo.IME_ACTION_NEXT);
	             		break;
	             	case EditorInfo.IME_ACTION_SEARCH:
	             		ic.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
	             		break;
	             	case EditorInfo.IME_ACTION_SEND:
	             		ic.performEditorAction(EditorInfo.IME_ACTION_SEND);
	             		break;
	             	default:
	             		// Both a down and an up event are sent so the field sees a complete Enter
	             		// press.
	             		ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_ENTER));
	             		ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_ENTER));
	             		break;
	             }
            	break;
            default:
            	// The visible layout is read fresh, because swipes and the mode keys may have
            	// changed it since the last press.
            	utils.ckb = utils.kbv.getKeyboard();
            	if(utils.ckb == utils.Akb || utils.ckb == utils.Qkb)
            	{
            		// Codes 200 to 204 were already handled in playClick, so this commit inserts
            		// nothing.
            		if(primaryCode == 200 || primaryCode == 201 || primaryCode == 202 || primaryCode == 203 || primaryCode == 204)
            		{
            			ic.commitText("", 0);
            		}
            		else if(primaryCode == 205)
            		{
            			// Key 205 inserts the literal .com, with the cursor placed after it.
            			ic.commitText(".com", 1);
            		}
            		else
            		{
            			char code = (char)primaryCode;
                        // Shift comes from the keyboard itself; for example, code 97 commits A
                        // when the layout is shifted and a when it is not.
                        shift = utils.ckb.isShifted();
                        if (Character.isLetter(code) && shift)
                            code = Character.toUpperCase(code);
                        ic.commitText(String.valueOf(code),1);
            		}
            	}
            	else if(utils.ckb == utils.skb)
            	{
            		if(primaryCode == 200 || primaryCode == 201 || primaryCode == 202 || primaryCode == 203 || primaryCode == 204)
            		{
            			ic.commitText("", 0);
            		}
            		else
            		{
            			// Symbol keys commit their code as one character, with no shift handling.
            			char code = (char)primaryCode;
                		ic.commitText(String.valueOf(code),1);
            		}
            	}
            	else
            	{
	            	if(primaryCode == 200 || primaryCode == 201 || primaryCode == 202 || primaryCode == 203 || primaryCode == 204)
	            	{
	            		ic.commitText("", 0);
	            	}
	            	else if(primaryCode == 32)
                	{
                		char code = (char)primaryCode;
                		ic.commitText(String.valueOf(code),1);
                	}
	            	else if(primaryCode == 345)
	            	{
	            		// Key 345 commits the whole string that codeToLabel stored under 345, not
	            		// a single character; if that key is missing, an empty string is
	            		// committed.
	            		ic.commitText(utils.sharedpref.getString(String.valueOf(primaryCode), ""),1);
	            	}
                	else
                	{
                		// On the Assamese layouts, each remaining key code is cast to one char
                		// value and committed as a single character.
                		char code = (char)primaryCode;
                		ic.commitText(String.valueOf(code),1);
                	}
            	}
                break;
        }
    }
    /**
     * These listener callbacks do nothing, because all key handling, including feedback through
     * playClick, happens in onKey.
     */
    @Override
    public void onPress(int primaryCode) 
    {
    }
    @Override
    public void onRelease(int primaryCode) 
    {
    }
    @Override
    public void onText(CharSequence text) {
    }
    /**
     * Volume 0.5 when sound is on; otherwise the click still plays at volume 0, and the key's own
     * sound plays only when sound is on. Vibration likewise runs for 50 ms or 0 ms.
     */
    private void playClick(int keyCode){
        // A second AudioManager is fetched here for the key-specific sounds, while the click sound
        // uses utils.am1 from init.
        AudioManager am = (AudioManager)getSystemService(AUDIO_SERVICE);
        
        //Sound Effect
        if(utils.sharedpref.getBoolean("sound", false))
        	utils.am1.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.5f);
    	else
    		utils.am1.playSoundEffect(AudioManager.FX_KEY_CLICK, 0f);
        
        // Vibration
        if(utils.sharedpref.getBoolean("vibrate", false))
        	utils.vb.vibrate(50);
    	else
    		utils.vb.vibrate(0);
        // Besides picking a sound for space, Enter and delete, this switch carries out the actions
        // of the mode keys 200 to 204.
        switch(keyCode)
        {
            case 32:
                if(utils.sharedpref.getBoolean("sound", false))
                	am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
                break;
            case Keyboard.KEYCODE_DONE:
            // Code 10, a newline, shares the return sound with the done key.
            case 10:
                if(utils.sharedpref.getBoolean("sound", false))
                	am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
                break;
            case Keyboard.KEYCODE_DELETE:
                if(utils.sharedpref.getBoolean("sound", false))
                	am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
                break;
            case 200:	// Transliteration
            	// With shift reset, the next shift press on the new layout turns shifting on.
            	shift = false;
            	switchKeyboard(utils.t1kb);
            	break;
            case 201: // AlphaNumeric
            	shift = false;
            	// An alpha value of 1 selects Akb; any other value, including the default 0,
            	// selects Qkb.
            	if (utils.sharedpref.getInt("alpha", 0) == 1)
                	switchKeyboard(utils.Akb);
                else
                	switchKeyboard(utils.Qkb);
            	break;
            case 202: // Symbol
            	shift = false;
            	switchKeyboard(utils.skb);
            	break;
            case 203:	// Settings
            	// The banner is requested again each time settings is opened.
            	utils.adv.loadAd(utils.adrb);
            	Intent intent = new Intent(this, settings.class);
            	// NEW_TASK is required because the activity is started from a service context
            	// rather than from an activity.
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	startActivity(intent);
            	break;
            case 204: // Help
            	Dialog dialog = new Dialog(this);
                // A service has no activity window, so the dialog window is given a system alert
                // type to be shown over the field.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.setContentView(R.layout.help);
                dialog.setTitle("Help");
                TextView tvHeading = dialog.findViewById(R.id.htitle);
                TextView tvSubHeading = dialog.findViewById(R.id.hsubtitle);
                TextView tvHelp = dialog.findViewById(R.id.helptxt);
                TextView tvHelp1 = dialog.findViewById(R.id.ex1);
                TextView tvHelp2 = dialog.findViewById(R.id.ex2);
                TextView tvHelp3 = dialog.findViewById(R.id.ex3);
                TextView tvHelp4 = dialog.findViewById(R.id.ex4);
                TextView tvHelp5 = dialog.findViewById(R.id.ex5);
                // Only the heading and the five numbered example lines are filled in; the
                // subheading and help text views keep what the layout defines.
                tvHeading.setText("\u0985\u09b8\u09ae\u09c0\u09af\u09bc\u09be Keyboard");
                tvHelp1.setText("1. \u0986\u09a6\u09f0\u09a3\u09bf = \u0986 \u09a6 \u09f0 \u09a3 \u09bf");
                tvHelp2.setText("2. \u09a8\u09ae\u09b8\u09cd\u0995\u09be\u09f0 = \u09a8 \u09ae \u09b8 \u09cd \u0995 \u09be \u09f0");
                tvHelp3.setText("3. \u09b8\u09c1\u09aa\u09cd\u09f0\u09ad\u09be\u09a4 = \u09b8 \u09c1 \u09aa \u09cd \u09f0 \u09ad \u09be \u09a4");
                tvHelp4.setText("4. \u09b6\u09c1\u09ad\u09f0\u09be\u09a4\u09cd\u09f0\u09bf = \u09b6 \u09c1 \u09ad \u09f0 \u09be \u09a4 \u09cd \u09f0 \u09bf");
                tvHelp5.setText("5. \u09ac\u09bf\u09a6\u09be\u09af\u09bc = \u09ac \u09bf \u09a6 \u09be \u09af \u09bc");
                dialog.show();
                // The banner is also requested again after the help dialog opens.
                utils.adv.loadAd(utils.adrb);
            	break;
            default:
                if(utils.sharedpref.getBoolean("sound", false))
                	am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
                break;
         }
    }
    
    @Override
    public void swipeDown() 
    {
    }

    /**
     * A left swipe moves from either Assamese layout to symbols and from either Latin layout to
     * t1kb; on symbols it stays put.
     */
    @Override
    public void swipeLeft() 
    {
    	utils.ckb = utils.kbv.getKeyboard();
    	if(utils.ckb == utils.t1kb || utils.ckb == utils.t2kb)
        	switchKeyboard(utils.skb);
    	else if(utils.ckb == utils.Qkb || utils.ckb == utils.Akb)
    		switchKeyboard(utils.t1kb);
    	else if(utils.ckb == utils.skb)
    		; // Do Nothing
    	utils.kbv.invalidateAllKeys();
    }

    @Override
    public void swipeRight() 
    {
    	// The else branch belongs to the outer if: from either Assamese layout the swipe goes to
    	// the Latin layout chosen by alpha, from symbols it goes to t1kb, and on a Latin layout
    	// nothing changes.
    	utils.ckb = utils.kbv.getKeyboard();
    	if(utils.ckb == utils.t1kb || utils.ckb == utils.t2kb)
        	if (utils.sharedpref.getInt("alpha", 0) == 1)
            	switchKeyboard(utils.Akb);
            else
            	switchKeyboard(utils.Qkb);
    	else if(utils.ckb == utils.skb)
    		switchKeyboard(utils.t1kb);
    	utils.kbv.invalidateAllKeys();
    }

    @Override
    public void swipeUp() 
    {
    }

	/**
	 * Every layout change goes through here, so the keys are redrawn right after each swap.
	 */
	private void switchKeyboard(Keyboard switchToKeyboardX)
	{
		utils.kbv.setKeyboard(switchToKeyboardX);
		utils.kbv.invalidateAllKeys();
	}
    
	@Override
    public void onFinishInputView(boolean finishingInput) {
    	super.onFinishInputView(finishingInput);
    }
	
    /**
     * Stores the text that key 345 commits, marks seeding done with ctoc set to 1 and sets qwerty
     * to 1; commit is synchronous, so onKey can read the text at once.
     */
    private void codeToLabel() 
    {	
    	utils.editor = utils.sharedpref.edit();	
    	utils.editor.putString("345","\u09b6\u09cd\u09b0\u09bf"); 
		utils.editor.putInt("ctoc",1);
		utils.editor.putInt("qwerty",1);
		utils.editor.commit();
	}
}
