/*
 * Holds shared state as public static fields: the keyboard view, six Keyboard layouts, and audio,
 * vibration, preference, intent and ad objects, so other classes can read and assign them
 * directly.
 */
package com.callalio.assamesekeyboard.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;

import com.callalio.assamesekeyboard.myKeyboardView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class utils {

    /**
     * Every field here starts null until other code assigns it, so readers must handle null.
     */
    public static myKeyboardView kbv;
    public static Keyboard skb;
    public static Keyboard Akb;
    public static Keyboard Qkb;
    public static Keyboard t1kb;
    public static Keyboard t2kb;
    public static Keyboard ckb;
    public static AudioManager am1;
    /**
     * Nothing here ties this editor to sharedpref; each is assigned separately.
     */
    public static SharedPreferences.Editor editor;
    public static SharedPreferences sharedpref;
    public static Vibrator vb;
    public static Intent i;
    public static Uri uri;
    public static AdView adv;
    public static AdRequest adrb, adri;
    public static InterstitialAd iad;
}
