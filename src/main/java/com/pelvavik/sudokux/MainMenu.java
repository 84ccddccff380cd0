/*
 * Builds the game's main menu: a column of buttons that open other activities, switch the theme,
 * rate the app or start sign-in, plus a version label, a toast and two modal dialogs. The
 * constructor first works out the panel height from which optional buttons will appear. It then
 * stacks the buttons in 70-unit steps and wires the sign-in and pro-version dialogs, which stay
 * hidden until a button, the back key or the first-win check shows them. A polling timer watches
 * the host for a user UID that appears after sign-in and reloads the activity once it does;
 * onDestroy stops that timer.
 */
package com.pelvavik.sudokux;

import com.pelvavik.engine.ActionVoid;
import com.pelvavik.engine.AndroidUtils;
import com.pelvavik.engine.AppResources;
import com.pelvavik.engine.Button;
import com.pelvavik.engine.CenteredFixedDesignPanel;
import com.pelvavik.engine.Color;
import com.pelvavik.engine.Cryptography;
import com.pelvavik.engine.FixedDesignPanel;
import com.pelvavik.engine.Fonts;
import com.pelvavik.engine.Image;
import com.pelvavik.engine.IntervalTimer;
import com.pelvavik.engine.Label;
import com.pelvavik.engine.MessageFormat;
import com.pelvavik.engine.Screen;
import com.pelvavik.engine.ScreenView;
import com.pelvavik.engine.SignInDialog;
import com.pelvavik.engine.Strings;
import com.pelvavik.engine.TextUtils;
import com.pelvavik.engine.Toast;
import com.pelvavik.engine.uHost;

public class MainMenu extends Screen {

	/**
	 * Starts as whether a UID existed at construction; only the timer sets it to true later, and
	 * the timer stops polling once it is true.
	 */
	boolean isSignedIn = false;
	IntervalTimer signInTimer = new IntervalTimer();
	SignInDialog signInDialog;
	Toast toast;
	MessageBoxOkCancel proVersionDialog;
	
	public MainMenu(ScreenView parent, final uHost host){
		super(parent, host);

		String uid = host.GetUserUID();
		
		// This stored flag decides whether the Rate button and its extra height appear; pressing
		// Rate clears it, so later menus leave the button out.
		boolean doShowRateButton = host.localStorage_getBooleanItem("doShowRateButton");

		isSignedIn = uid != null;
		
		boolean signInButtonVisible = !isSignedIn;

		// The sign-in button appears only for a user without a UID, and only when the host reports
		// Google auth as available.
		if (signInButtonVisible){
			signInButtonVisible = host.isGoogleAuthAvailable();
		}
		
		// The design height grows with the optional rows so the last button fits: 430 base, 500
		// with Rate, plus 70 for sign-in, plus two fixed 70 steps. Example: with no Rate and no
		// sign-in the height is 430 + 140 = 570, and the theme button at y 500 ends at 550; with
		// both it is 500 + 70 + 140 = 710, and sign-in at y 640 ends at 690.
		int portrait_height = 430;
		int landscape_height = 430;
		
		if (doShowRateButton){
			portrait_height = 500;
			landscape_height = 500;
		}
		
		if (signInButtonVisible){
			portrait_height += 70;
			landscape_height += 70;
		}
		
		portrait_height += 70;
		landscape_height += 70;
		portrait_height += 70;
		landscape_height += 70;
		
		// The background stretches over the whole screen through its zero anchors, while the
		// centered panel keeps the 480-wide design, so the 300-wide buttons at x 90 stay centered.
		final FixedDesignPanel background = new FixedDesignPanel(480, portrait_height, 480, landscape_height);
		background.setLeft(0);
		background.setTop(0);
		background.setRight(0);
		background.setBottom(0);
		background.setBackgroundColor(App.theme.MENUSCREEN_BACKGROUND);
		AddChild(background);

		CenteredFixedDesignPanel centeredContent = new CenteredFixedDesignPanel(480, portrait_height, 480, landscape_height);
		centeredContent.setLeft(0);
		centeredContent.setTop(0);
		centeredContent.setRight(0);
		centeredContent.setBottom(0);
		background.AddChild(centeredContent);

		Button btnRules = new Button(AppResources.getString(Strings.rules_button_text), 90, 220, 300, 50, new ActionVoid(){
			@Override
			public void Action() {
				host.OpenActivity(Rules.class);					
			}
		});
		btnRules.setFont(AppResources.getFont(Fonts.russo));
		btnRules.setTextColor(App.theme.MENU_BUTTON_TEXT_COLOR);
		btnRules.setBackgroundColor(App.theme.MENU_BUTTON_BACKGROUND_COLOR);
		btnRules.setBorderColor(App.theme.MENU_BUTTON_BORDER_COLOR);
		centeredContent.AddChild(btnRules);
		
		Button btnSelectLevel = new Button(AppResources.getString(Strings.play_button_text), 90, 290, 300, 50, new ActionVoid(){
			@Override
			public void Action() {
				host.OpenActivity(SelectLevel.class);					
			}
		});
		btnSelectLevel.setFont(AppResources.getFont(Fonts.russo));
		btnSelectLevel.setTextColor(App.theme.MENU_BUTTON_TEXT_COLOR);
		btnSelectLevel.setBackgroundColor(App.theme.MENU_BUTTON_BACKGROUND_COLOR);
		btnSelectLevel.setBorderColor(App.theme.MENU_BUTTON_BORDER_COLOR);
		centeredContent.AddChild(btnSelectLevel);

		// The handler reads proVersionDialog only when pressed, so the field just has to be
		// assigned by the end of the constructor, as it is below.
		AdButton btnProVersion = new AdButton(AppResources.getString(Strings.pro_version_button_text), 90, 360, 300, 60, new ActionVoid(){
			@Override
			public void Action() {
				proVersionDialog.setVisibility(true);
			}
		});
		btnProVersion.setFont(AppResources.getFont(Fonts.russo));
		btnProVersion.setBackgroundColor(App.theme.MENU_BUTTON_BACKGROUND_COLOR);
		btnProVersion.setBorderColor(App.theme.MENU_BUTTON_BORDER_COLOR);
		btnProVersion.setTextColor(Color.argb(255, 0, 148, 255));
		centeredContent.AddChild(btnProVersion);

		// This is the running y for the optional rows, starting at the More Puzzles row; each
		// later row adds 70, which puts the theme button at 500 or 570 and sign-in at 570 or 640.
		int yPosition = 430;
		
		AdButton btnMorePuzzles = new AdButton(AppResources.getString(Strings.more_puzzles_button_text), 90, 430, 300, 50, new ActionVoid(){
			@Override
			public void Action() {
				host.OpenActivity(MorePuzzles.class);					
			}
		});
		btnMorePuzzles.setFont(AppResources.getFont(Fonts.russo));
		btnMorePuzzles.setTextColor(App.theme.MENU_BUTTON_TEXT_COLOR);
		btnMorePuzzles.setBackgroundColor(App.theme.MENU_BUTTON_BACKGROUND_COLOR);
		btnMorePuzzles.setBorderColor(App.theme.MENU_BUTTON_BORDER_COLOR);
		centeredContent.AddChild(btnMorePuzzles);


		if (doShowRateButton){
			yPosition = 500;			
			Button btnRate = new Button(AppResources.getString(Strings.rate_button_text), 90, yPosition, 300, 50, new ActionVoid(){
				@Override
				public void Action() {
					host.RateButtonPressed();
					// Clearing the flag removes the button from the next MainMenu built, not from
					// this one.
					host.localStorage_setBooleanItem("doShowRateButton", false);
				}
			});
			btnRate.setFont(AppResources.getFont(Fonts.russo));
			btnRate.setTextColor(App.theme.MENU_BUTTON_TEXT_COLOR);
			btnRate.setBackgroundColor(App.theme.MENU_BUTTON_BACKGROUND_COLOR);
			btnRate.setBorderColor(App.theme.MENU_BUTTON_BORDER_COLOR);
			centeredContent.AddChild(btnRate);
		}
		
		yPosition += 70;
		
		// The label names the theme it switches to, so an active night theme shows the day-theme
		// text. The action swaps the theme and reloads the activity, so the menu is constructed
		// again with the new App.theme colors.
		Button btnTheme = new Button(
				AppResources.getString(App.theme.IS_NIGHT_THEME ? 
						Strings.day_theme_button_text : 
						Strings.night_theme_button_text), 
				90, 
				yPosition, 
				300, 
				50, 
				new ActionVoid(){ @Override public void Action() {
					if (App.theme.IS_NIGHT_THEME){
						App.theme.WhiteTheme(host);
					}
					else{
						App.theme.DarkTheme(host);
					}
					host.ReloadActivity();					
				}});
		btnTheme.setFont(AppResources.getFont(Fonts.russo));
		btnTheme.setTextColor(App.theme.MENU_BUTTON_TEXT_COLOR);
		btnTheme.setBackgroundColor(App.theme.MENU_BUTTON_BACKGROUND_COLOR);
		btnTheme.setBorderColor(App.theme.MENU_BUTTON_BORDER_COLOR);
		centeredContent.AddChild(btnTheme);

		if (signInButtonVisible){
			yPosition += 70;

			Button btnMergeProfiles = new Button(AppResources.getString(Strings.signin_button_text), 90, yPosition, 300, 50, new ActionVoid(){
				@Override
				public void Action() {
					signInDialog.setVisibility(true);
				}
			});
			btnMergeProfiles.setFont(AppResources.getFont(Fonts.russo));
			btnMergeProfiles.setBackgroundColor(App.theme.MENU_BUTTON_BACKGROUND_COLOR);
			btnMergeProfiles.setTextColor(App.theme.MENU_BUTTON_TEXT_COLOR);
			btnMergeProfiles.setBorderColor(App.theme.SIGNIN_BUTTON_BORDER_COLOR);
			centeredContent.AddChild(btnMergeProfiles);
		}
		
		Image logo = new Image(App.theme.MAINMENU_LOGO);
		logo.setLeft(10);
		logo.setTop(40);
		logo.setWidth(460);
		logo.setHeight(98);
		centeredContent.AddChild(logo);

		
		// This label is added to background rather than the centered panel, so its zero bottom and
		// right anchors pin it to the screen corner.
		Label lblVersion = new Label(MessageFormat.Format(AppResources.getString(Strings.version_text), host.getAppVersionName()));
		lblVersion.setFont(AppResources.getFont(Fonts.russo));
		lblVersion.setBottom(0);
		lblVersion.setRight(0);
		lblVersion.setTextColor(App.theme.VERSION_TEXT_COLOR);
		lblVersion.setWidth(100);
		lblVersion.setHeight(20);
		lblVersion.setFontSize(15);
		background.AddChild(lblVersion);
		
		// The dialog starts hidden and is shown either by the sign-in button or by the first-win
		// check at the end of the constructor.
		signInDialog = new SignInDialog(400, 520, 620, 420, AppResources.getString(Strings.signin_dialog_text), AppResources.getString(Strings.signin_dialog_cancel_button), AppResources.getString(Strings.signin_dialog_set_button), Fonts.russo);
		signInDialog.setLeft(0);
		signInDialog.setTop(0);
		signInDialog.setRight(0);
		signInDialog.setBottom(0);
		signInDialog.setVisibility(false);
		signInDialog.setOnOkClick(new ActionVoid(){
			@Override
			public void Action() {
				// The email reaches ProcessUserEmail through the callback, and the dialog hides
				// right after the request is made.
				host.RequestUserEmail(email -> ProcessUserEmail(email));
				signInDialog.setVisibility(false);
			}					
		});
		
		signInDialog.setOnCancelClick(new ActionVoid(){
			@Override
			public void Action() {
				signInDialog.setVisibility(false);
			}					
		});
		AddChild(signInDialog);
		
		toast = new Toast();
		toast.setLeft(0);
		toast.setTop(0);
		toast.setRight(0);
		toast.setBottom(0);
		background.AddChild(toast);
		
		String  proVersionMessage      = AppResources.getString(Strings.proversion_dialog_message_text_android);
		String  proVersionOk           = AppResources.getString(Strings.proversion_dialog_goto_button_text_android);
		String  proVersionCancel       = AppResources.getString(Strings.proversion_dialog_cancel_button_text);
		
		proVersionDialog = new MessageBoxOkCancel(
				400, 
				520, 
				620, 
				420, 
				proVersionMessage, 
				proVersionOk,
				proVersionCancel);
		proVersionDialog.setLeft(0);
		proVersionDialog.setTop(0);
		proVersionDialog.setRight(0);
		proVersionDialog.setBottom(0);
		proVersionDialog.setVisibility(false);
		proVersionDialog.setOnOkClick(new ActionVoid(){
			@Override
			public void Action() {
				host.OpenMarketApp("com.example.puzzler", null);
				proVersionDialog.setVisibility(false);
			}					
		});
		
		proVersionDialog.setOnCancelClick(new ActionVoid(){
			@Override
			public void Action() {
				proVersionDialog.setVisibility(false);
			}					
		});
		AddChild(proVersionDialog);

		host.KeepScreenOn(false);
		
		// Polls the host on a 1000 interval for a UID set by sign-in. The first tick that finds
		// one shows a toast and reloads the activity. If the user was already signed in at
		// construction, the first tick only stops the timer.
		signInTimer.Start(1000, new ActionVoid(){

			@Override
			public void Action() {

				if (!isSignedIn){
					if (host.GetUserUID() != null){
						isSignedIn = true;
						toast.ShowToast(AppResources.getString(Strings.signed_in_successfully));
						host.ReloadActivity();
					}
				}
				
				if (isSignedIn){
					signInTimer.Stop();
				}
				
			}});
		
		boolean isSignInDialogShown = host.localStorage_getBooleanItem("IS_SIGNIN_DIALOG_SHOWN");
		
		// Sign-in is prompted automatically at most once per stored flag: only when no UID exists,
		// the prompt was never shown, Google auth is available and at least one game has been won.
		if (uid == null && !isSignInDialogShown && host.isGoogleAuthAvailable()){
			if (getTotalWonGamesCount() > 0){
				signInDialog.setVisibility(true);
				host.localStorage_setBooleanItem("IS_SIGNIN_DIALOG_SHOWN", true);
			}
		}
	}
		
	/**
	 * Derives the user UID from the lower-cased email by concatenating the hex of two salted MD5
	 * digests, so the same address in any letter case yields the same UID. Only a 64-character
	 * result is stored. If no UID existed before, the existing profile is merged into the new one;
	 * then the UID is saved and the game synced.
	 */
	private void ProcessUserEmail(String email)
	{
		String email_lowerCased = email.toLowerCase();
		
		String uid = 
				TextUtils.ToHex(Cryptography.MD5(email_lowerCased + "SALT_PLACEHOLDER_1")) +
				TextUtils.ToHex(Cryptography.MD5(email_lowerCased + "SALT_PLACEHOLDER_2"));
		
		if (uid == null) return;
		
		if (uid.length() != 64) return;
		
		String old_uid = host.GetUserUID();

		// A merge runs only when the UID goes from none to a new value; a different existing UID
		// is overwritten without merging.
		if (!AndroidUtils.objectEquals(uid, old_uid)){

			if (old_uid == null && uid != null){ 
				App.MergeProfiles(host, old_uid, uid);
			}
		}
			
		host.SetUserUID(uid);
		App.SyncGame(host);
	}
	
	/**
	 * Sums the won counts over the six level keys diff1 to diff6; the total is used only to decide
	 * the automatic sign-in prompt.
	 */
	private int getTotalWonGamesCount() {
		int result = 0;
		
        result += getWonGamesCount("diff1");
        result += getWonGamesCount("diff2");
        result += getWonGamesCount("diff3");
        result += getWonGamesCount("diff4");
        result += getWonGamesCount("diff5");
        result += getWonGamesCount("diff6");
		
		return result;
	}

	/**
     * Gets the count of won games on specified puzzle level
     *
     * @param diffLevel - the level key ("diff1" to "diff6")
     * @return the count of won games
     */
    private int getWonGamesCount(String diffLevel) {
    	
    	// Each nonzero entry counts as one won game, so {0, 3, 0, 1} counts 2.
    	int[] appResult = Helpers.GetWonGames(host, host.GetUserUID(), diffLevel);
    	
    	int result = 0;
    	
        for(int i = 0; i < appResult.length; i++) {
            if(appResult[i] != 0) result++;
        }
        return result;
    }
	
    @Override
    public void onBackPressed(){
    	// Back closes the topmost dialog first, sign-in before pro-version, and exits the app only
    	// when neither dialog is open.
    	if (signInDialog.isVisible()){
    		signInDialog.setVisibility(false);
    	}
    	else if (proVersionDialog.isVisible()){
    		proVersionDialog.setVisibility(false);
    	}
    	else{
    		host.Exit();
    	}
    }
	
	@Override
	public void onDestroy() {
		// Stopping the timer here keeps its callback from polling and reloading after this screen
		// is destroyed.
		if (signInTimer != null){
			signInTimer.Stop();
		}
	}

}
