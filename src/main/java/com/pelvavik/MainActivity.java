/*
 * Sets up the engine inside one Android activity. It makes itself the resource context, builds the
 * ScreenView, and asks App for the first screen through a uHost tied to this activity and view.
 * The back key is sent to the current screen. The result of request 1 goes to the callback that
 * uHost registered.
 */
package com.pelvavik;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pelvavik.engine.Action;
import com.pelvavik.engine.AppResources;
import com.pelvavik.engine.ScreenView;
import com.pelvavik.engine.uHost;
import com.pelvavik.sudokux.App;

/**
 * The app's one activity: a full-screen ScreenView that shows the game's screens.
 */
public class MainActivity extends Activity
{
    ScreenView view;
    /**
     * Kept by uHost.RequestUserEmail for the account picker's answer (request 1).
     */
    Action<String> emailCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This must come before any component is built, because each Label loads its font through
        // AppResources while it is being constructed.
        AppResources.context = this;
        view = new ScreenView(this);
        setContentView(view);
        view.currentScreen = App.GetEntry(view, new uHost(this, this, view));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the back key is taken here, and returning true marks it as handled.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        view.currentScreen.onBackPressed();
        return true;
    }

    public void addEmailCallback(Action<String> callback)
    {
        emailCallback = callback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback is kept after it runs, so a later result for request 1 reaches it again.
        if (requestCode == 1 && resultCode == RESULT_OK && emailCallback != null)
            emailCallback.Invoke(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
    }
}
