/*
 * Bridges the engine to the Android activity: typed key-value storage over SharedPreferences,
 * screen navigation, language choice, store links, a cached player id, the account picker and
 * asynchronous HTTP posts. Screens are built by reflection through a public (ScreenView, uHost)
 * constructor. The classes of screens left behind are pushed on a history stack, which
 * CloseActivity pops to rebuild the previous screen. Every stored value is a string: string values
 * are wrapped in quotes while numbers and booleans are not, and each typed getter strips
 * surrounding quotes before parsing, so either form reads back.
 */
package com.pelvavik.engine;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelvavik.MainActivity;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;

public class uHost {

    MainActivity activity = null;
    SharedPreferences sharedPref = null;
    ScreenView screenView = null;
    Context context = null;

    /**
     * One client is shared by all posts, using ports 80 and 443 for http and https.
     */
    AsyncHttpClient httpClient = new AsyncHttpClient(false,80,443);

    /**
     * Holds classes, not screen objects, so returning to a screen constructs a fresh instance with
     * none of its earlier state.
     */
    Stack<Class<?>> history = new Stack<Class<?>>();

    public uHost(Context context, MainActivity activity, ScreenView screenView) {
        this.context = context;
        this.screenView = screenView;
        this.activity = activity;
        sharedPref = activity.getSharedPreferences("com.pelvavik.MainActivity", Context.MODE_PRIVATE);
    }

    public boolean isGoogleAuthAvailable() {
        try {
            // Any exception from the Play services check counts as unavailable.
            return (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS);
        } catch (Exception e) {
            return false;
        }
    }

    public void KeepScreenOn(final boolean val)
    {
        try {
            // Window flags are changed on the UI thread because callers such as a screen's onLoad
            // run on a background thread; failures are swallowed.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (val) {
                            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        } else {
                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    } catch (Exception ignored) { }
                }
            });
        } catch (Exception ignored) {}
    }

    public String localStorage_getItem(String key)
    {
        // Returns the raw stored string, quotes included, or null when the key is absent.
        return sharedPref.getString(key, null);
    }

    public String localStorage_getStringItem(String key)
    {
        String r = localStorage_getItem(key);
        if (r == null) return null;
        // Strips one pair of surrounding quotes and unescapes inner ones, undoing
        // localStorage_setStringItem; a value stored without quotes through localStorage_setItem
        // comes back as is.
        if (r.startsWith("\"") && r.endsWith("\"")) return r.substring(1, r.length() - 1).replace("\\\"", "\"");
        return r;
    }

    public float localStorage_getFloatItem(String key)
    {
        String r = localStorage_getItem(key);
        // A missing key reads as 0; stored text that is not a number makes parseFloat throw
        // NumberFormatException.
        if (r == null) return 0;
        if (r.startsWith("\"") && r.endsWith("\"")) r = r.substring(1, r.length() - 1);
        return Float.parseFloat(r);
    }

    public boolean localStorage_getBooleanItem(String key)
    {
        return localStorage_getBooleanItem(key, false);
    }

    public boolean localStorage_getBooleanItem(String key, boolean defValue)
    {
        String r = localStorage_getItem(key);
        if (r == null) return defValue;
        if (r.startsWith("\"") && r.endsWith("\"")) r = r.substring(1, r.length() - 1);
        // parseBoolean gives true only for "true" in any letter case, so any other stored text
        // reads as false rather than as defValue.
        return Boolean.parseBoolean(r);
    }

    public int localStorage_getIntItem(String key)
    {
        String r = localStorage_getItem(key);
        if (r == null) return 0;
        if (r.startsWith("\"") && r.endsWith("\"")) r = r.substring(1, r.length() - 1);
        // A missing key reads as 0; non-numeric or out-of-range text makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(r);
    }

    public String GetAppScreenOrientation()
    {
        // Returns "AUTO" when no orientation has been saved.
        return sharedPref.getString("_FFFFFFFF_APP_SCREEN_ORIENT", "AUTO");
    }

    public void localStorage_setFloatItem(String key, float value)
    {
        sharedPref.edit().putString(key, Float.toString(value)).apply();
    }

    public void localStorage_setBooleanItem(String key, boolean value)
    {
        sharedPref.edit().putString(key, Boolean.toString(value)).apply();
    }

    public void localStorage_setIntItem(String key, int value)
    {
        sharedPref.edit().putString(key, Integer.toString(value)).apply();
    }

    // strings are stored wrapped in quotes, with inner quotes escaped
    public void localStorage_setStringItem(String key, String value)
    {
        // value must not be null, since replace is called on it. For example, a"b is stored as
        // "a\"b", and the getter strips the outer quotes and turns \" back into ".
        sharedPref.edit().putString(key, "\"" + value.replace("\"", "\\\"") + "\"").apply();
    }

    public void localStorage_setItem(String key, String value)
    {
        // Stores value without wrapping, so localStorage_getStringItem returns it unchanged unless
        // it begins and ends with a quote.
        sharedPref.edit().putString(key, value).apply();
    }

    public void localStorage_removeItem(String key)
    {
        sharedPref.edit().remove(key).apply();
    }

    public void localStorage_clear()
    {
        sharedPref.edit().clear().apply();
    }

    public void setCurrentLanguage(String lang)
    {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The new locale is pushed into the base context, application and activity resources, so
        // strings loaded through any of them follow it.
        activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
        activity.getApplicationContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
        activity.getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());

        // Saved in quotes, so getCurrentLanguage reads it back through localStorage_getStringItem.
        localStorage_setStringItem("languagePref", lang);
    }

    public String getCurrentLanguage()
    {
        String systemLang = java.util.Locale.getDefault().getLanguage();
        if(systemLang == null) systemLang = "en";
        // A saved preference wins over the device's default language.
        String result = localStorage_getStringItem("languagePref");
        if (result == null) return systemLang;
        else return result;
    }

    public void OpenActivity(Class<?> screenClass)
    {
        OpenActivity(screenClass, false);
    }

    public void OpenActivity(Class<?> screenClass, boolean clearHistory)
    {
        try {
            if(screenView.currentScreen != null)
            {
                // The current screen's class is pushed and the screen destroyed before the new one
                // is built. With clearHistory the push is wiped at once, so the stack ends empty
                // and closing the new screen finishes the activity.
                history.push(screenView.currentScreen.getClass());
                screenView.currentScreen.onDestroy();
            }
            if (clearHistory) history.clear();
            Constructor<?> constructor;
            // getConstructor finds only a public constructor taking exactly (ScreenView, uHost); a
            // screen class without one throws here, and the error is only logged.
            constructor = screenClass.getConstructor(ScreenView.class, uHost.class);
            constructor.setAccessible(true);
            screenView.currentScreen = (Screen)constructor.newInstance(screenView, this);
            screenView.initScreenSizes(screenView.getWidth(), screenView.getHeight());
            // onLoad runs on a new background thread, so it can still be running while the screen
            // draws. The method reference takes the screen now, so a later switch can't swap it.
            new Thread(screenView.currentScreen::onLoad).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A redraw is requested even when building the screen failed.
        screenView.invalidate();
    }

    public void ReloadActivity()
    {
        if(screenView.currentScreen == null)  return;
        // Rebuilds the current screen's class in place without touching history, so back
        // navigation is unaffected.
        Class<?> screenClass = screenView.currentScreen.getClass();
        try {
            screenView.currentScreen.onDestroy();
            Constructor<?> constructor;
            constructor = screenClass.getConstructor(ScreenView.class, uHost.class);
            constructor.setAccessible(true);
            screenView.currentScreen = (Screen)constructor.newInstance(screenView, this);
            screenView.initScreenSizes(screenView.getWidth(), screenView.getHeight());
            new Thread(screenView.currentScreen::onLoad).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void RateButtonPressed()
    {
        // Opens the store page of this app's own package.
        OpenMarketApp(activity.getPackageName(), null);
    }

    public void OpenMarketApp(String id, String extRef)
    {
        // Tries the market scheme first; if starting it throws, for example when no store app
        // handles it, the https store page is opened instead. NEW_TASK is set because the intent
        // is started from the base context rather than the activity itself.
        String url = "market://details?id=" + id;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getBaseContext().startActivity(intent);
        } catch (Exception e) {
            try {
                url = "https://play.google.com/store/apps/details?id=" + id;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.getBaseContext().startActivity(intent);
            } catch (Exception ignored) { }
        }
    }

    public void Exit()
    {
        activity.finish();
    }

    public void LogMessage(String message)
    {
        Log.DebugLine(message);
    }

    public void CloseActivity()
    {
        // With no earlier screen, closing finishes the activity.
        if (history.empty())
        {
            activity.finish();
            return;
        }
        if(screenView.currentScreen != null)
            screenView.currentScreen.onDestroy();
        // Pops the previous screen's class and constructs it anew through the same constructor
        // that OpenActivity uses.
        Class<?> screenClass = history.pop();
        try {
            if (screenClass != null) {
                Constructor<?> constructor;
                constructor = screenClass.getConstructor(ScreenView.class, uHost.class);
                constructor.setAccessible(true);
                screenView.currentScreen = (Screen) constructor.newInstance(screenView, this);
                screenView.initScreenSizes(screenView.getWidth(), screenView.getHeight());
                new Thread(screenView.currentScreen::onLoad).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        screenView.invalidate();
    }

    public String GetCurrentTimeFormated(String format)
    {
        // A new formatter per call avoids sharing a SimpleDateFormat between threads; an invalid
        // pattern throws IllegalArgumentException.
        return new SimpleDateFormat(format).format(new Date());
    }

    /**
     * _userUIDLoaded separates "not read yet" from "read and absent", so a missing id is looked up
     * in storage only once.
     */
    String _userUID = null;
    boolean _userUIDLoaded = false;

    public void SetUserUID(String uid)
    {
        // Both accessors lock this object, so a lazy read on one thread cannot interleave with a
        // write on another.
        synchronized (this) {
            _userUID = uid;
            _userUIDLoaded = true;
            // uid must not be null, because the string setter calls replace on it.
            localStorage_setStringItem("PLAYER_UID", uid);
        }
    }

    public String GetUserUID()
    {
        synchronized (this) {
            if (!_userUIDLoaded) {
                _userUID = localStorage_getStringItem("PLAYER_UID");
                _userUIDLoaded = true;
            }
            return _userUID;
        }
    }

    public boolean RequestUserEmail(Action<String> callback) {
        try {
            // Offers only Google accounts. The callback is registered with the activity before the
            // picker starts, and request code 1 tags the result.
            Intent googlePicker = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
            activity.addEmailCallback(callback);
            activity.startActivityForResult(googlePicker, 1);
            return true;
        } catch (ActivityNotFoundException e) {
            // false tells the caller that no picker could be shown.
            return false;
        }
    }

    public void ShowToast(String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public String getAppVersionName()
    {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to "0.0" when the package lookup fails.
        return "0.0";
    }

    public void httpPost(String url, byte[] data, String mime, Action2<Integer, byte[]> onSuccess, Action2<Integer, byte[]> onFailure)
    {

        ByteArrayEntity entity = new ByteArrayEntity(data);
        // The body is sent as raw bytes with the given MIME type; both outcomes pass the caller
        // the status code and response body, and the error object on failure is dropped.
        httpClient.post(context, url, entity, mime,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                onSuccess.Invoke(statusCode, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onFailure.Invoke(statusCode, responseBody);
            }
        });
    }
}
