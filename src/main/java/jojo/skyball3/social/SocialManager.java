/*
 * Runs the in-game social panel: a leaderboard of the signed-in Facebook player and friends who
 * have the app installed, plus a mailbox of life notifications, sized from ratios of the
 * dimensions passed to ShowLeaderBoard. Login and session callbacks lead to a friend-list request;
 * when that batch completes, the leaderboard is rebuilt and scores are fetched from the game
 * server, merged into a map keyed by Facebook id, and shown again. Each server call builds a form
 * POST carrying appid, fid and token, runs through MyAsyncTask, and brings UI work back with
 * runOnUiThread. OnCreate has to run first, since it binds the activity and views that nearly
 * every other method touches, and Update ages the per-friend send-life cooldowns.
 */
package jojo.skyball3.social;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.facebook.widget.WebDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jojo.game.server.common.NotificationInfo;
import jojo.game.server.common.UserInfo;
import jojo.skyball3.engine.MainMenu;
import jojo.skyball3.framework.AppSettings;
import jojo.skyball3.framework.R;
import jojo.skyball3.framework.SkyBallActivity;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * One instance owns both panels. Its fields mix view references, layout ratios, cached server data
 * and countdown timers. They are read and written both from UI callbacks and from the runnables
 * handed to MyAsyncTask.
 */
public class SocialManager {
	
	/**
	 * Set in OnCreate. Used for view lookup, strings, toasts and runOnUiThread, so methods called
	 * before OnCreate would fail on it.
	 */
	private SkyBallActivity mainActivity;
	/**
	 * Source of the font, the local high score, and the game actions triggered by social events
	 * such as claiming lives or sending invites.
	 */
	private MainMenu mainMenu;

	// Leaderboard: Layout start
	public boolean IsSocialLayoutDisplayed = false;

	/**
	 * Pixel size of both panels, stored by ShowLeaderBoard. Every ratio constant below is
	 * multiplied by one of these two values. They stay 0 until the panel is first shown.
	 */
	public int SocialLayoutWidht = 0;
	/**
	 * For the worked examples in updateLeaderboardUI, assume this is 800 and the width is 1000.
	 */
	public int SocialLayoutHeight = 0;
	/**
	 * Public and null-checked by the show and hide methods. Its current layout params are compared
	 * with the stored size to decide whether a relayout is needed.
	 */
	public FrameLayout LeaderboardLayout = null;

	private ImageView leaderboard_title_bg;
    private TextView leaderboard_title_text;
    /**
     * Shown only while no user is connected. updateLeaderboardUI compares its visibility with the
     * connection state to detect when the layout is out of date.
     */
    private LoginButton loginButton;
    /**
     * Visible only while connected. Opens the Facebook requests dialog.
     */
    private Button InviteButton;
    /**
     * Opens the notifications layout. Its background switches between the empty and full mailbox
     * drawables depending on a notification count.
     */
    private Button MailboxButton;
    private ListView leaderboard_listView;
    /**
     * Tracks whether the login button is shown.
     */
    public boolean isLoginButtonDisplayed = false;
    
    /**
     * Login button width as a fraction of panel width: a 1000 px panel gives 550 px. It is centred
     * horizontally, so x = (1000 - 550) / 2 = 225.
     */
    public final static float LoginButton_Width = 0.55f;
    /**
     * Top edge of the login button as a fraction of panel height: 0.7 * 800 = 560.
     */
    public final static float LoginButton_Y = 0.7f;
    /**
     * Height-to-width factor for the login button: 550 * 0.22 = 121 px after int truncation.
     */
    public final static float LoginButton_RatioWidthHeight = 0.22f;

    /**
     * Height of both title backgrounds as a fraction of panel height: 0.13 * 800 = 104 px.
     */
    public final static float titleBG_Heigh = 0.13f;

    /**
     * Left and right margin of the leaderboard list, as a fraction of panel width. The list width
     * is the panel width minus twice this margin.
     */
    public final static float leaderboard_listview_borderLeftRight = 0.02f;
    /**
     * Top margin of the leaderboard list, which places it just below the title background.
     */
    public final static float leaderboard_listview_borderTop = 0.15F;
    /**
     * Bottom margin of the leaderboard list, which leaves a band at the bottom for the invite and
     * mailbox buttons while connected.
     */
    public final static float leaderboard_listview_borderBottom = 0.15F;

    /**
     * The mailbox button is sized from its height: h = 0.1 * H, and w = h * 1.3. An 800 px panel
     * gives 80 x 104 at x = 770, y = 696.
     */
    public final static float MailBoxButton_X = 0.77f;
    public final static float MailBoxButton_Y = 0.87f;
    public final static float MailBoxButton_H = 0.1f;
    public final static float MailBoxButton_RatioWidthHeight = 1.3f;
   
    
    /**
     * The invite button is sized from its height: h = 0.09 * H, and w = 4 * h. An 800 by 1000
     * panel gives 72 x 288 at x = 120, y = 704.
     */
    public final static float InviteButton_X = 0.12f;
    public final static float InviteButton_Y = 0.88f;
    public final static float InviteButton_H = 0.09f;
    public final static float InviteButton_RatioWidthHeight = 4f;
   
	// Leaderboard: Layout end

    // Sub layouts
	private FrameLayout NotificationLayout = null;
    /**
     * Views of the mailbox layout. They share the same parent size as the leaderboard and are
     * positioned in the same updateLeaderboardUI pass.
     */
    private TextView notifications_title_text;
    private ImageView notifications_title_bg;
    private ListView notifications_listView;
    private Button notifications_ButtonClose;
    private Button NotificationAcceptButton;
    private Button NotificationSelectAllButton;

    /**
     * Loading indicator. It is visible while isRequestingNotificationList is true and otherwise
     * hidden by UpdateNotificationsLayoutDisplay.
     */
    private TextView notifications_waiting_icon;

    /**
     * Shown in place of the list when the filtered notification list is empty.
     */
    private TextView notifications_text_no_message;

	// Notification-Layout: used
    public final static float notifications_listview_borderLeftRight = 0.02f;
    /**
     * Margins of the notification list. They mirror the leaderboard list margins, so both lists
     * occupy the same rectangle.
     */
    public final static float notifications_listview_borderTop = 0.15F;
    public final static float notifications_listview_borderBottom = 0.15F;
    
    
	/**
	 * The close button is square (ratio 1) and anchored to the right edge near the top. h = 0.12 *
	 * 800 = 96, x = 1000 - 96 = 904, y = 1.
	 */
	public final static float notificationCloseButton_Y = 0.002F;
	public final static float notificationCloseButton_H = 0.12F;
    public final static float notificationCloseButton_RatioWidthHeight = 1.0f;

    /**
     * The select-all button starts at 10% of the width. Its width comes from its height: 72 * 3.43
     * = 246 px.
     */
    public final static float NotificationAcceptAllButton_X = 0.10f;
    public final static float NotificationAcceptAllButton_Y = 0.88f;
    public final static float NotificationAcceptAllButton_H = 0.09f;
    public final static float NotificationAcceptAllButton_RatioWidthHeight = 3.43f;

    /**
     * This is the right edge of the accept button, not its left edge. x is computed as 0.9 * W -
     * w, for example 900 - 226 = 674.
     */
    public final static float NotificationAcceptButton_X_end = 0.90f;
    public final static float NotificationAcceptButton_Y = 0.88f;
    public final static float NotificationAcceptButton_H = 0.09f;
    public final static float NotificationAcceptButton_RatioWidthHeight = 3.15f;
    // Notification-Layout: Used end
    
	private HashMap<String /*facebook id*/, UserInfo> MapAdditionnalInfoRecordedWithPlayers = new HashMap<String, UserInfo>();

	// Data used by the social list view
    private SocialListItemBaseAdapter socialListAdapter;
    /**
     * The same list instance is held by socialListAdapter. It is cleared and refilled in place
     * from listUserToDisplay, then the adapter is notified, so replacing the reference would
     * detach it from the view.
     */
    private ArrayList<UserInformation> socialList;
    // Data used by the notification list view
    private NotificationListItemBaseAdapter notificationListAdapter;
    /**
     * Held by notificationListAdapter and mutated in place. It holds only type-1 notifications
     * whose sender name is known, plus their checked state.
     */
    private ArrayList<NotificationInformation> notificationsList;
    
    // In order to display all the friends, and also the players current user and all his facebook friends
    private ArrayList<UserInformation> listUserToDisplay = new ArrayList<UserInformation>();
    // Action to perform when reloading all the player and all his friends required high score
    private static final int ACTION_REFRESH_ALL_DATA_DISPLAYED_IN_THE_LEADERBOARD = 0;

    // Layout actually displayed in the leaderboard popup
    private static final int LAYOUT_LEADERBOARD = 1;
    /**
     * Values passed to DisplayLayout. Any value other than LAYOUT_NOTIFICATIONS shows the
     * leaderboard.
     */
    private static final int LAYOUT_NOTIFICATIONS = 2;
    
	/**
	 * Non-null only after the login button reported a user. IsUserConnected also requires an open
	 * active session, so a stale user with a closed session counts as disconnected.
	 */
	private GraphUser currentFBUser;
	/**
	 * Created in OnCreate. The lifecycle forwarders null-check it because they may run before
	 * OnCreate.
	 */
	private UiLifecycleHelper uiHelper;

	// These Boolean and string are used to automatically bring again an invite dialog if the user orientate its device during the process 
    private WebDialog dialog = null;
	/**
	 * Kept with dialogParams so that onStart can rebuild a web dialog that onStop dismissed. The
	 * dialog's completion listener clears all three.
	 */
	private String dialogAction = null;
	private Bundle dialogParams = null;

	// Need to handle session.Callback to report this back to the Session
    private Session.StatusCallback callbackOnSessionChange = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            // Every session transition is routed here, including openings, token updates, closures
            // and errors.
            onSessionStateChange(session, state, exception);
        }
    };
    
    // Related to Facebook
    private enum PendingAction {
        /**
         * Restored from the saved bundle in OnCreate and reset to NONE by handlePendingAction or
         * after a cancelled or denied authorization.
         */
        NONE,
        POST_PHOTO,
        POST_STATUS_UPDATE
    }
    
    /**
     * Bundle key under which the pending action's enum name is saved and restored.
     */
    private final String PENDING_ACTION_BUNDLE_KEY = "com.facebook.samples.hellofacebook:PendingAction";

    private PendingAction pendingAction = PendingAction.NONE;

    /**
     * Last friend list returned by the Graph request. It is set to null on login so friends of a
     * previous account are not ranked, and is read by
     * FilterListRequestedFriendsAndAddAddThemInRankingList.
     */
    private List<GraphUser> listFriendsRequested;

    /**
     * onStop dismisses the dialog but leaves the dialog field set. A non-null value here therefore
     * means the dialog was open when the activity stopped, and it is rebuilt from the saved action
     * and params.
     */
    public void onStart() {
    	if (dialog != null) {
    		showDialogWithoutNotificationBar(dialogAction, dialogParams);
    	}
    }

    /**
     * Forwards to the Facebook lifecycle helper when it exists.
     */
    public void onPause() {
        if (uiHelper != null) {
            uiHelper.onPause();
        }
    }

    /**
     * Dismisses any open web dialog. The reference is kept so that onStart can reopen it.
     */
    public void onStop() {
    	if (dialog != null) {
    		dialog.dismiss();
    	}
    }

    /**
     * Lets the Facebook lifecycle helper release its resources.
     */
    public void onDestroy() {
        if (uiHelper != null) {
            uiHelper.onDestroy();
        }
    }

    /**
     * Forces a relayout while the panel is open, because the connection state may have changed in
     * the background. Friend data is only reloaded if the 20 s throttle has passed.
     */
    public void onResume() {
	    if (uiHelper != null) {
	    	uiHelper.onResume();
	    }
	    if (IsSocialLayoutDisplayed) {
		    updateLeaderboardUI(true);
		    ReloadAndRefreshAllFriendsDataIfNeed();
	    }
	}
	
    /**
     * The pending action is saved by enum name and parsed back with valueOf in OnCreate.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (uiHelper != null) {
        	uiHelper.onSaveInstanceState(outState);
        }
        
        outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
    }
    
    /**
     * Passes activity results to the Facebook helper so login and native dialog flows can
     * complete. Errors from those dialogs reach dialogCallback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (uiHelper != null) {
    		uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
    	}
    }

    /**
     * Only logs dialog errors. Completion needs no handling here.
     */
    private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
        @Override
        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
            Log.d(AppSettings.AppName, String.format("SocialManager: dialogCallback: onError: Error: %s", error.toString()));
        }

        @Override
        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
        }
    };
    
    /**
     * The steps run in order: set up the Facebook helper with the saved state, restore the pending
     * action, bind and wire every view, seed the leaderboard with a placeholder player row, and
     * finally hide both panels until ShowLeaderBoard is called.
     */
    public void OnCreate(SkyBallActivity activity, MainMenu _mainMenu, Bundle savedInstanceState) {
		uiHelper = new UiLifecycleHelper(activity, callbackOnSessionChange);
        uiHelper.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
            // The saved name is always one written by onSaveInstanceState, which stores a constant
            // of this enum.
            pendingAction = PendingAction.valueOf(name);
        }
        
        mainActivity = activity;
        mainMenu = _mainMenu;
        
        // LeaderboardLayout Start
        LeaderboardLayout = (FrameLayout) mainActivity.findViewById(R.id.layoutLeaderboard);
        leaderboard_title_text = (TextView) mainActivity.findViewById(R.id.leaderboard_title);
        leaderboard_title_text.setTypeface(mainMenu.mFont);
        leaderboard_title_bg = (ImageView) mainActivity.findViewById(R.id.leaderboard_title_bg);
        
        // The login widget reports the fetched Graph user here, and that user becomes
        // currentFBUser in OnUserLoggedIn.
        loginButton = (LoginButton) mainActivity.findViewById(R.id.login_button);
        loginButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
            @Override
            public void onUserInfoFetched(GraphUser user) {
               OnUserLoggedIn(user);
            }
        });

        InviteButton = (Button) mainActivity.findViewById(R.id.invite_button);
        InviteButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				OnInviteFriends();
				
			}});
        
        MailboxButton = (Button) mainActivity.findViewById(R.id.mailbox_button);
        MailboxButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				OnOpenMailbox();
			}});

        leaderboard_listView = (ListView) mainActivity.findViewById(R.id.leaderboard_listview);
        // The adapter receives this list and is told about changes through NotifySocialListUpdate,
        // after updateLeaderboardUIAllDataDisplayed refills it.
        socialList = new ArrayList<UserInformation>();
        socialListAdapter = new SocialListItemBaseAdapter(this, mainActivity, mainActivity, socialList);
        leaderboard_listView.setAdapter(socialListAdapter);
        
        // create a new default user to display in the list, while the connection with facebook is established
        AddNewUserInListUserToDisplay(null, null, true, GetPlayerHighScoreToDisplay());
        // LeaderboardLayout End
      
        // NotificationsLayout Start
        NotificationLayout = (FrameLayout) mainActivity.findViewById(R.id.layoutNotifications);
        notifications_title_text = (TextView) mainActivity.findViewById(R.id.notifications_title);
        notifications_title_text.setTypeface(mainMenu.mFont);
        notifications_title_bg = (ImageView) mainActivity.findViewById(R.id.notifications_title_bg);
        notifications_listView = (ListView) mainActivity.findViewById(R.id.notifications_listview);
        // Same pattern as the leaderboard: the adapter shares notificationsList, which
        // RefreshAllDataDisplayedInTheNotificationViews rebuilds.
        notificationsList = new ArrayList<NotificationInformation>();
        notificationListAdapter = new NotificationListItemBaseAdapter(this, mainActivity, mainActivity, notificationsList);
        notifications_listView.setAdapter(notificationListAdapter);
       
        notifications_ButtonClose = (Button) mainActivity.findViewById(R.id.notifications_button_close);
        notifications_ButtonClose.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				OnCloseNotificationsLayout();
			}});
        
        NotificationAcceptButton = (Button) mainActivity.findViewById(R.id.notifications_button_accept);
        NotificationAcceptButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				AcceptNotifications();
			}});
        
        NotificationSelectAllButton = (Button) mainActivity.findViewById(R.id.notifications_button_accept_all);
        NotificationSelectAllButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				SelectAllNotifications();
			}});
        
        notifications_text_no_message = (TextView) mainActivity.findViewById(R.id.notifications_text_no_msg);
        notifications_waiting_icon = (TextView) mainActivity.findViewById(R.id.notifications_waiting_icon);
        // NotificationsLayout End
        
        HideLeaderBoard();
    }
    
    /**
     * Milliseconds accumulated while connected. It is only drained into the friend cooldowns when
     * the panel is open and the total is above 1000. Time spent with the panel hidden therefore
     * piles up and is subtracted in one step when it reopens.
     */
    private long timeCummulatedSinceLastUpdatedUserTiming = 0;
	/**
	 * Debounce for SendLifeTo. It is set to 500 ms per send and counted down by Update.
	 */
	private int timeToWaitBeforeSendingANewLife = 0;
	/**
	 * Gate for RequestAndDisplayPlayerReceivedNotification: fetching is allowed only at 0. It is
	 * set to 3000 by a fetch, 1000 by accepting, and 30000 while a removal runs, and counted down
	 * by Update.
	 */
	private int timeToWaitBeforeRequestingNewNotifications = 0;
	/**
	 * Minimum gap between friend and score reloads. It is compared against
	 * SystemClock.uptimeMillis, so deep sleep does not count toward it.
	 */
	private static final long TIME_TO_WAIT_BEFORE_POOLING_NEW_DATA = 20000L; 
	
	// use this to check if we need to reload all the data recorded in the server
	private int previousPlayerHighScoreDisplayed = -1;
	
	// Store the number of notification received to update the mailbox button 
	private int CountNotificationReceived = 0;
    
	/**
	 * uptimeMillis stamp of the last reload, set both when a reload starts and when the friend
	 * batch completes.
	 */
	private long lastTimeRequestedAllFriendsData = 0;
	
    /**
     * True from the start of a notification fetch until its result is handed back to the UI
     * thread. UpdateNotificationsLayoutDisplay shows the spinner while it is true.
     */
    private boolean isRequestingNotificationList = false;
    
	/**
	 * Starts at the epoch and is set to the current time after each successful score fetch. The
	 * existing Date object is mutated rather than replaced.
	 */
	public Date DateLastTimeUpdatedUserAndFriendsInformationFromServer = new Date(0);
    
	/**
	 * Counts down both timers by the elapsed milliseconds and clamps them at 0. For example, 500
	 * ms with 16 ms steps reaches 4, then -12, which becomes 0. While connected and the panel is
	 * open, it drains accumulated time into every friend's send-life cooldown about once per
	 * second.
	 */
	public void Update(int elapsedTimeMilli) {
		// Decrease timer IF it equals or is bigger than 1
		if (timeToWaitBeforeSendingANewLife > 0) {
			timeToWaitBeforeSendingANewLife -= elapsedTimeMilli;
			if (timeToWaitBeforeSendingANewLife < 0) {
				timeToWaitBeforeSendingANewLife = 0;
			}
		}
		if (timeToWaitBeforeRequestingNewNotifications > 0) {
			timeToWaitBeforeRequestingNewNotifications -= elapsedTimeMilli;
			if (timeToWaitBeforeRequestingNewNotifications < 0) {
				timeToWaitBeforeRequestingNewNotifications = 0;
			}
		}
		
		boolean isConnected = IsUserConnected();
		if (isConnected) {
			timeCummulatedSinceLastUpdatedUserTiming += elapsedTimeMilli;
			
			if (IsSocialLayoutDisplayed) {
				boolean refreshDataDisplayed = false;
				if (timeCummulatedSinceLastUpdatedUserTiming > 1000L) {
					// The score-fetch runnable puts entries into this map while holding the same
					// lock, so the iteration must not run concurrently with those writes.
					synchronized (MapAdditionnalInfoRecordedWithPlayers) {
					Set<Map.Entry<String, UserInfo>> hashSet = MapAdditionnalInfoRecordedWithPlayers.entrySet();
					if (hashSet != null) {
						Iterator<Map.Entry<String, UserInfo>> it = hashSet.iterator();
						if (it != null) {
					        while (it.hasNext()) {
					            Map.Entry<String,UserInfo> entry = it.next();
					            UserInfo userInfoFromServer = entry.getValue();
					            
					            // The cooldown is a boxed Long that may be null, or already 0 for
					            // friends who can receive a life right away.
					            if (userInfoFromServer.timeLeftForReceivingNewLifeFromThePlayer != null && userInfoFromServer.timeLeftForReceivingNewLifeFromThePlayer > 0) {
					            	// Example: a cooldown of 5000 with 1020 accumulated becomes
					            	// 3980. A cooldown that reaches 0 or below flags a refresh so
					            	// the send button reappears.
					            	userInfoFromServer.timeLeftForReceivingNewLifeFromThePlayer = userInfoFromServer.timeLeftForReceivingNewLifeFromThePlayer - timeCummulatedSinceLastUpdatedUserTiming;
					            	if (userInfoFromServer.timeLeftForReceivingNewLifeFromThePlayer <= 0) {
					            		// the "send life" button should be displayed now, therefore the layout requires to be updated
					            		refreshDataDisplayed = true;
					            	}
					            }
					        }
						}
					}
					}
					// The accumulator is reset only after a drain, so partial seconds below 1000
					// carry over to the next call.
					timeCummulatedSinceLastUpdatedUserTiming = 0;
				}
				
				// The rebuild touches views and the adapter, so it is posted to the UI thread.
				if (refreshDataDisplayed) {
					// refresh the all the data displayed in the leaderboard
					mainActivity.runOnUiThread(new Runnable() { 
				        @Override
				        public void run() { 
				        	RefreshAllDataDisplayedInTheLeaderboard();
				        }
				    }); 
				}
			}
		}
	}
	
    /**
     * The visible flag must be set before updateLeaderboardUI, which does nothing while the panel
     * is hidden. A size change from the last call triggers a full relayout without forcing it.
     */
    public void ShowLeaderBoard(int width, int height) {
    	if (LeaderboardLayout != null) {
            SocialLayoutWidht = width;
            SocialLayoutHeight = height;
            IsSocialLayoutDisplayed = true;
            updateLeaderboardUI(false);
            
            DisplayLayout(LAYOUT_LEADERBOARD);
            
            // check if we need to reload all the friends data
        	ReloadAndRefreshAllFriendsDataIfNeed();
    	}		
	}
    
    /**
     * Hides both layouts first, then shows exactly one, and only while the panel is marked
     * displayed. Any layout value other than notifications selects the leaderboard.
     */
    private void DisplayLayout(int layout) {
    	if (LeaderboardLayout != null && NotificationLayout != null) {
    		LeaderboardLayout.setVisibility(View.INVISIBLE);
    		NotificationLayout.setVisibility(View.INVISIBLE);
    		if (IsSocialLayoutDisplayed) {
	    		if (layout == LAYOUT_NOTIFICATIONS) {
	    			NotificationLayout.setVisibility(View.VISIBLE);
	    		} else {
	    			LeaderboardLayout.setVisibility(View.VISIBLE);
	    		}
    		}
    	}
    }

    /**
     * Toggles the selection: if every item is checked, all are unchecked, otherwise all are
     * checked. An empty list counts as all selected, so nothing changes apart from the redraw.
     */
    private void SelectAllNotifications() {
    	boolean allSelected = true;
    	for (int i = 0; i < notificationsList.size(); i++) {
    		 NotificationInformation notif = (NotificationInformation)notificationsList.get(i);
    		 if (!notif.isNotificationChecked) {
    			 allSelected = false;
    			 break;
    		 }
    	}
    	boolean newValue;
    	if (allSelected) {
    		newValue = false;
    	} else {
    		newValue = true;
    	}
    	for (int i = 0; i < notificationsList.size(); i++) {
   		 	NotificationInformation notif = (NotificationInformation)notificationsList.get(i);
   		 	notif.isNotificationChecked = newValue;
    	}
    	UpdateNotificationsLayoutDisplay(true);
	}
    
    /**
     * Moves checked notifications out of the list, sends them for removal and claim, and returns
     * to the leaderboard.
     */
    private void AcceptNotifications() {
    	 ArrayList<NotificationInformation> notificationToRemoveAndClaim = new ArrayList<NotificationInformation>();
    	 int i = 0;
    	 // The index advances only when nothing is removed. For [A checked, B, C checked],
    	 // removing A shifts B to index 0, B is kept and i becomes 1, then C is removed, leaving
    	 // [B].
    	 while (i < notificationsList.size()) {
    		 NotificationInformation notif = (NotificationInformation)notificationsList.get(i);
    		 if (notif.isNotificationChecked) {
    			 notificationToRemoveAndClaim.add(notif);
    			 notificationsList.remove(i);
    		 } else {
    			 i++;
    		 }
    	}
    	
    	// Short gate so the mailbox cannot be refetched at once. The removal call raises it to 30
    	// s while its request is running.
    	timeToWaitBeforeRequestingNewNotifications = 1000;
    	if (notificationToRemoveAndClaim.size() > 0) {
    		 // removing notification and claiming request should happen at the same time in order to avoid conflit
    		 RemoveNotificationsFromServerAndClaimNotifications(notificationToRemoveAndClaim);
    	}
    	// The leaderboard is shown even if no notification was checked.
    	DisplayLayout(LAYOUT_LEADERBOARD);
    	UpdateNotificationsLayoutDisplay(true);
    }
    
    /**
     * Hides every notification control, then shows the spinner while a fetch runs, or else the
     * empty text or the list with its two buttons. The mailbox icon is set from the local list
     * size here, not from CountNotificationReceived.
     */
    protected void UpdateNotificationsLayoutDisplay(boolean updateUIViewList) {
    	
    	notifications_waiting_icon.setVisibility(View.INVISIBLE);
    	notifications_listView.setVisibility(View.INVISIBLE);
    	notifications_text_no_message.setVisibility(View.INVISIBLE);
    	NotificationAcceptButton.setVisibility(View.INVISIBLE);
    	NotificationSelectAllButton.setVisibility(View.INVISIBLE);
    	
    	if (isRequestingNotificationList) {
    		notifications_waiting_icon.setVisibility(View.VISIBLE);
    	} else {
	    	// check how many notification are left and update the "accept all" button
	    	int countNotifLeft = notificationsList.size();
	    	if (countNotifLeft == 0) {
	    		MailboxButton.setBackgroundResource(R.drawable.button_mailbox);
	    	} else {
	    		MailboxButton.setBackgroundResource(R.drawable.button_mailbox_full);
	    	}
	    	if (countNotifLeft == 0) {
	    		notifications_text_no_message.setVisibility(View.VISIBLE);
	    	} else {
		    	notifications_listView.setVisibility(View.VISIBLE);
		    	NotificationAcceptButton.setVisibility(View.VISIBLE);
		    	NotificationSelectAllButton.setVisibility(View.VISIBLE);
		    	
		    	 // Same all-checked scan as SelectAllNotifications. The result is copied into a
		    	 // final so the posted runnable can read it.
		    	 final boolean b_allSelected;
		    	 boolean allSelected = true;
				 for (int i = 0; i < notificationsList.size(); i++) {
		    		 NotificationInformation notif = (NotificationInformation)notificationsList.get(i);
		    		 if (!notif.isNotificationChecked) {
		    			 allSelected = false;
		    			 break;
		    		 }
				 }
				 b_allSelected = allSelected;
				 
				 // Update the "select all"  button icon
		    	 final boolean b_updateUIView = updateUIViewList; 
		    	 // The icon swap and the optional adapter notify run through runOnUiThread.
		    	 // Callers pass false when they have just notified the adapter themselves or when
		    	 // the list was only cleared.
		    	 mainActivity.runOnUiThread(new Runnable() { 
			        @Override
			        public void run() {
			        	 if (b_allSelected) {
			        		 NotificationSelectAllButton.setBackgroundResource(R.drawable.fb_select_all_message_checked);
			        	 } else {
			        		 NotificationSelectAllButton.setBackgroundResource(R.drawable.fb_select_all_message);
			        	 }
			        	 if (b_updateUIView) {
			        		 NotifyNotificationListUpdate();
			        	 }
			        }
			    });
	    	}
    	}
	}

	private void OnCloseNotificationsLayout() {
		DisplayLayout(LAYOUT_LEADERBOARD);
	}

	/**
	 * Clears the displayed flag first, so later Update and relayout calls skip the panel. It is
	 * also called at the end of OnCreate.
	 */
	public void HideLeaderBoard() {
		IsSocialLayoutDisplayed = false;
		if (LeaderboardLayout != null) {
			LeaderboardLayout.setVisibility(View.INVISIBLE);
		}
		if (NotificationLayout != null) {
			NotificationLayout.setVisibility(View.INVISIBLE);
		}
	}
	
    /**
     * Both conditions are required: a user reported by the login button and an active session in
     * an opened state. Many server calls rely on this check before dereferencing currentFBUser.
     */
    public boolean IsUserConnected() {
    	boolean connected = false;
        if (currentFBUser != null) {
            Session session = Session.getActiveSession();
            if ((session != null) && session.getState().isOpened()) {
            	connected = true;
            }
        }
        return connected;
    }

	/**
	 * Clears the session token, shows a toast only if a session existed, and forgets the user. The
	 * forced relayout then brings back the login button, and the rebuild leaves only the
	 * placeholder player row.
	 */
	public void logout() {
        Session session = Session.getActiveSession();
        if (session != null) {
        	session.closeAndClearTokenInformation();
        	showToastMessage(mainActivity.getString(R.string.user_logout));
        }
        currentFBUser = null;
        updateLeaderboardUI(true);
        // update the data displayed in the leaderboard in order to display the current player info
        RefreshAllDataDisplayedInTheLeaderboard();	        
	}

    /**
     * Forgets the previous friend list, shows the player row at once, starts the friend request
     * that leads to the score fetch, and registers the user with the game server.
     */
    protected void OnUserLoggedIn(GraphUser user) {
        currentFBUser = user;
        // update the data displayed in the leaderboard first to remove potential invalid old data 
        listFriendsRequested = null;
        boolean isConnected = IsUserConnected();
        // display the player and friends data that are currently available
        RefreshAllDataDisplayedInTheLeaderboard();
        // request new data and refresh the ones that just arrived
        RequestAndRefreshAllDataDisplayedInTheLeaderboard();
        // register the current user to the server 
        RegisterUserToGameServer();
    }
    
    /**
     * A cancelled or refused authorization while an action is pending shows an alert and drops the
     * action. A token update runs the pending-action handler. Every transition then forces a
     * relayout and requests friends, which does nothing when not connected.
     */
    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        if (pendingAction != PendingAction.NONE &&
                (exception instanceof FacebookOperationCanceledException ||
                exception instanceof FacebookAuthorizationException)) {
            if (mainActivity != null) {
                new AlertDialog.Builder(mainActivity)
                    .setTitle(R.string.cancelled)
                    .setMessage(R.string.permission_not_granted)
                    .setPositiveButton(R.string.ok, null)
                    .show();
            }
            pendingAction = PendingAction.NONE;
        } else if (state == SessionState.OPENED_TOKEN_UPDATED) {
            handlePendingAction();
        }
        updateLeaderboardUI(true);
        RequestAndRefreshAllDataDisplayedInTheLeaderboard();
    }
    
    /**
     * Throttles reloads to one per 20 s of uptime. Example: last reload at 100000 and now 115000
     * gives a 15000 gap, which is not above 20000, so nothing is requested. Because the stamp
     * starts at 0, the first call reloads once uptime exceeds 20 s.
     */
    private void ReloadAndRefreshAllFriendsDataIfNeed() {
    	boolean reload = false;
		 long time = SystemClock.uptimeMillis();

		 if (time - lastTimeRequestedAllFriendsData > TIME_TO_WAIT_BEFORE_POOLING_NEW_DATA) {
			 reload = true;
		 }
		 
		 if (reload) {
			 lastTimeRequestedAllFriendsData = time;
	    	 // update the friends and user score by requesting the server
	    	 RequestAndRefreshAllDataDisplayedInTheLeaderboard();
		 }
    }
    
    /**
     * Data flows from the Graph friends request, to OnLoadFriendsRequestCompleted, to the
     * leaderboard rebuild, and then to the score fetch.
     */
    private void RequestAndRefreshAllDataDisplayedInTheLeaderboard() {
    	 // Request all the friends of the player, then their scores are requested from the server
    	 RequestListAllFriends(ACTION_REFRESH_ALL_DATA_DISPLAYED_IN_THE_LEADERBOARD);
    }
    
    private int GetPlayerHighScoreToDisplay() {
    	return mainMenu.GetPlayerHighscore();	
    }
    
    /**
     * Returns null whenever IsUserConnected is false, even if currentFBUser is still set.
     */
    public String GetConnectedUserId() {
    	boolean userConnected = IsUserConnected();
        return (userConnected) ? currentFBUser.getId() : null;
    }
    
    /**
     * Posts the score only when connected, reading appid, id and token on the calling thread so
     * the runnable does not touch the session itself. The optional refresh runs whether or not a
     * post was sent, and it uses the local high score from mainMenu rather than this score.
     */
    public void RecordNewScoreForTheConnectedPlayer(int score, boolean refreshDisplayedData) {
    	final int scoreToSet;
    	final String appid;
    	final String fid;
    	final String token;
    	boolean userConnected = IsUserConnected();
        if (userConnected) {
            Session session = Session.getActiveSession();
            scoreToSet = score;
            appid = session.getApplicationId();
            fid = currentFBUser.getId();
            token = session.getAccessToken();
           
	       	 Runnable runnable = new Runnable() {
	         	public void run() { 
	         		
		         	HttpClient httpClient = new DefaultHttpClient();
		         	HttpParams httpParams = httpClient.getParams();
		         	// Connection, socket and connection-manager waits are each capped at 30 s. The
		         	// same settings are repeated in every server call in this class.
		         	HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		         	HttpConnectionParams.setSoTimeout(httpParams, 30000);
		         	httpParams.setParameter("http.connection-manager.timeout", 30000);
			        
		        	String url = ServerDefs.SERVER_URL + ServerDefs.URL_PATH_SET_SCORE;
					HttpPost httpPost = new HttpPost(url);
					try {
						// Add your data
			        	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			        	nameValuePairs.add(new BasicNameValuePair("appid", ""+appid));
			        	nameValuePairs.add(new BasicNameValuePair("fid", ""+fid));
			        	nameValuePairs.add(new BasicNameValuePair("token", ""+token));
			        	nameValuePairs.add(new BasicNameValuePair("score", ""+scoreToSet));
				        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				        
				        HttpResponse responsePost = httpClient.execute(httpPost);
				        String response = null;
				        
				        int status = responsePost.getStatusLine().getStatusCode();
						// A body is read only for 2xx statuses. Failures are logged and otherwise
						// ignored for score posts.
						if (status >= 200 && status < 300) {
							HttpEntity entity = responsePost.getEntity();
							response = (entity != null) ? EntityUtils.toString(entity) : "";
						}
				         
					} catch (Exception e) {
						Log.e(AppSettings.AppName, "SocialManager: Score post to server, Error:" + e.getMessage(), e); 
					} finally {
						// Shuts down the connection manager on success, error and exception paths
						// alike.
						httpClient.getConnectionManager().shutdown();
					}
	         }};
	        
	         MyAsyncTask runner = new MyAsyncTask(runnable);
	         runner.execute("");  
        }
        
        if (refreshDisplayedData) {
        	RefreshAllDataDisplayedInTheLeaderboard();
        }
    }
    
    /**
     * Rebuilds the visible mailbox from the last fetched notifications. A notification is skipped
     * when its sender has no entry in the player map or no name yet, when it fails IsValid, or
     * when its type is not 1.
     */
    private void RefreshAllDataDisplayedInTheNotificationViews() {
    	// notifications from players whose name is not known yet are skipped
    	if (notificationsList != null) {
    		notificationsList.clear();
    		
    		for (int i = 0; i < listNotificationsToDisplayInNotificationView.size(); i++){
           	 	NotificationInfo notificationFromServer = listNotificationsToDisplayInNotificationView.get(i);
           	 	String fromid = notificationFromServer.from;
           	 	if (fromid != null) {
           	 		// Sender names come from the map, which is filled by the friend filter and the
           	 		// score fetch, so friends not yet loaded make their notifications invisible.
           	 		UserInfo userExtraInfoFromServer = MapAdditionnalInfoRecordedWithPlayers.get(fromid);
           	 		if (userExtraInfoFromServer != null && userExtraInfoFromServer.userName != null) {
           	 			NotificationInformation notification = new NotificationInformation(notificationFromServer.key, 
           	 					notificationFromServer.from, userExtraInfoFromServer.userName, notificationFromServer.type);
           	 			if (notification.IsValid()) {
           	 				switch (notification.type) {
           	 					case 1: {
           	 						// In this popup menu, only notifications of type 1 are processed and displayed
		           	 				notificationsList.add(notification);
		           	 			}
	           	 				break;
           	 				}
           	 			}
           	 		}
           	 	}
           	 	
    		}
    		NotifyNotificationListUpdate();
    	}
    }
    
    /**
     * The adapter is null before OnCreate, hence the check.
     */
    public void NotifyNotificationListUpdate() {
    	if (notificationListAdapter != null) {
    		notificationListAdapter.notifyDataSetChanged();
    	}
    }
    
	/**
	 * Rebuilds the ranking from scratch: a non-forced relayout, then the player row (the Graph
	 * user if connected, otherwise a placeholder), then installed friends sorted by score, and
	 * finally a copy into the adapter's list. It must run on the UI thread because it ends by
	 * notifying the adapter.
	 */
	private void RefreshAllDataDisplayedInTheLeaderboard() {
		updateLeaderboardUI(false);
		boolean isConnected = IsUserConnected();
		listUserToDisplay.clear();
		previousPlayerHighScoreDisplayed = GetPlayerHighScoreToDisplay();
		int highScoreDisplayed = previousPlayerHighScoreDisplayed;
		if (isConnected) {
			String userId = currentFBUser.getId();
			AddNewUserInListUserToDisplay(currentFBUser, userId, true, highScoreDisplayed);
		} else {
			AddNewUserInListUserToDisplay(null, null, true, highScoreDisplayed);
		}
        if (isConnected) {
        	FilterListRequestedFriendsAndAddAddThemInRankingList();
        }
        updateLeaderboardUIAllDataDisplayed();
	}
	
	/**
	 * Copies listUserToDisplay into the adapter's list in rank order. Rows without a Graph user
	 * become a row with the default player name, a null id, and the score as text.
	 */
	private void updateLeaderboardUIAllDataDisplayed() {
    	if (socialList == null) {
    		socialList = new ArrayList<UserInformation>();
    	}
    	socialList.clear();
		for (int i = 0; i < listUserToDisplay.size(); i++) {
			UserInformation userInfo = listUserToDisplay.get(i);
            // Preparing data for the leader board
	        if (userInfo.user != null) {
	        	AddNewUserInList(userInfo);
	        } else {
	        	String userName = mainActivity.getString(R.string.leaderboard_default_username);
	    		String userId = null;
	    		String highScoreString =  "" + userInfo.highScoreDisplayed;
	    		AddNewUserInList(new UserInformation(null, true, userName, userId, userInfo.highScoreDisplayed, highScoreString));
            }
		}
		NotifySocialListUpdate();
	}
	
	/**
	 * Tells the adapter to redraw from socialList.
	 */
	public void NotifySocialListUpdate() {
		// notify the leaderboard list view to update itself using the adapted (attached to the view)
		if (socialListAdapter != null) {
			socialListAdapter.notifyDataSetChanged();
		}
	}

	void handleError(FacebookRequestError error, boolean logout) {
    }
	
    /**
     * Does nothing while the panel is hidden. Otherwise it relayouts when forced, when the stored
     * size differs from the current params, or when the login button's visibility disagrees with
     * the connection state. For example, a visible login button while connected triggers a
     * relayout that hides it.
     */
    private void updateLeaderboardUI(boolean forceUpdate) {
        if (IsSocialLayoutDisplayed) {
        	
            boolean needToUpdateLayout = false;
            ViewGroup.LayoutParams param = LeaderboardLayout.getLayoutParams();
            boolean isUserConnected = IsUserConnected();
            
        	if (forceUpdate) {
        		needToUpdateLayout = true;
        	} else {

                if (param.width != SocialLayoutWidht || param.height != SocialLayoutHeight) {
                	needToUpdateLayout = true;
                } else {
	        	    if (loginButton.getVisibility() == View.INVISIBLE || loginButton.getVisibility() == View.GONE) {
		        		if (!isUserConnected) {
		        		   needToUpdateLayout = true;
		        		}
	        	    } else if (isUserConnected) {
	        	    	needToUpdateLayout = true;
	        	    }
                }
        	}
            if (needToUpdateLayout) {
	        	// Both panels get the same size so that switching between them does not shift
	        	// anything.
	        	LeaderboardLayout.setLayoutParams(new RelativeLayout.LayoutParams(SocialLayoutWidht, SocialLayoutHeight));
	            NotificationLayout.setLayoutParams(new RelativeLayout.LayoutParams(SocialLayoutWidht, SocialLayoutHeight));
	            
				int x = 0;
				int y = 0;
				int w = SocialLayoutWidht;
				// The title band spans the full width: with an 800 px panel it is 1000 x 104 at
				// the top-left corner.
				int h = (int)(SocialLayoutHeight * titleBG_Heigh);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
				params.setMargins(x, y, 0, 0);
	            leaderboard_title_bg.setLayoutParams(params);
       
	            // Connected: hide login, and place the invite and mailbox buttons along the bottom
	            // band. Disconnected: center the login button and hide the other two.
	            if (isUserConnected) {
	            	loginButton.setVisibility(View.INVISIBLE);
	    
	    			h = (int)(SocialLayoutHeight * InviteButton_H);
	    			w = (int)(h * InviteButton_RatioWidthHeight);
	    			x = (int)(SocialLayoutWidht * InviteButton_X);
	    			y = (int)(SocialLayoutHeight * InviteButton_Y);
	    			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(w, h);
	    			params1.setMargins(x, y, 0, 0);
	    			InviteButton.setLayoutParams(params1);
	    			InviteButton.setVisibility(View.VISIBLE);

	    			h = (int)(SocialLayoutHeight * MailBoxButton_H);
	    			w = (int)(h * MailBoxButton_RatioWidthHeight);
	    			x = (int)(SocialLayoutWidht * MailBoxButton_X);
	    			y = (int)(SocialLayoutHeight * MailBoxButton_Y);
	    			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(w, h);
		            params2.setMargins(x, y, 0, 0);
		            // Here the icon follows the server count in CountNotificationReceived.
		            // UpdateNotificationsLayoutDisplay sets it from the local list size instead.
		            if (CountNotificationReceived == 0) {
		                MailboxButton.setBackgroundResource(R.drawable.button_mailbox);
		    		} else {
		    			MailboxButton.setBackgroundResource(R.drawable.button_mailbox_full);
		    		}
	    			MailboxButton.setLayoutParams(params2);
	    			MailboxButton.setVisibility(View.VISIBLE);
	            } else {
		
		            // Example for a 1000 x 800 panel: w = 550, h = 121, x = 225, y = 560.
		            w = (int)(SocialLayoutWidht * LoginButton_Width);
					h = (int)(w * LoginButton_RatioWidthHeight);
					x = (SocialLayoutWidht - w) / 2;
					y = (int)(SocialLayoutHeight * LoginButton_Y);
					FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(w, h);
					params1.setMargins(x, y, 0, 0);
		            loginButton.setLayoutParams(params1);
		            
		            loginButton.setVisibility(View.VISIBLE);

		            InviteButton.setVisibility(View.INVISIBLE);
		            MailboxButton.setVisibility(View.INVISIBLE);
	            }
	
	            // layout the leaderboard listView
		    	int borderLeftRight = (int)(SocialLayoutWidht * leaderboard_listview_borderLeftRight);
				int borderTop = (int)(SocialLayoutHeight * leaderboard_listview_borderTop);
				w = SocialLayoutWidht - borderLeftRight * 2;
				h = SocialLayoutHeight - borderTop - (int)(SocialLayoutHeight * leaderboard_listview_borderBottom);
				// When disconnected the list is shortened to 0.4 * 800 = 320, ending at y = 440,
				// which stays clear of the login button at y = 560.
				if (!isUserConnected) {
					h = (int)(SocialLayoutHeight * 0.4f);
				}
		        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(w, h);
		        params1.setMargins(borderLeftRight, borderTop, 0, 0);
		        leaderboard_listView.setLayoutParams(params1);
		        
		        // NotificationViewLayout
		        // layout the notifications title background
				x = 0;
				y = 0;
				w = SocialLayoutWidht;
				h = (int)(SocialLayoutHeight * titleBG_Heigh);
				FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(w, h);
				params2.setMargins(x, y, 0, 0);
	            notifications_title_bg.setLayoutParams(params2);
	            
	            // layout the notifications close button
	            h = (int)(SocialLayoutHeight * notificationCloseButton_H);
				w = (int)(h * notificationCloseButton_RatioWidthHeight);
				x = SocialLayoutWidht - w;
				y = (int)(SocialLayoutHeight * notificationCloseButton_Y);
				FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(w, h);
				params3.setMargins(x, y, 0, 0);
				notifications_ButtonClose.setLayoutParams(params3);
	            
	            // layout the select accept all notification button
	            h = (int)(SocialLayoutHeight * NotificationAcceptAllButton_H);
				w = (int)(h * NotificationAcceptAllButton_RatioWidthHeight);
				x = (int)(SocialLayoutWidht * NotificationAcceptAllButton_X);
				y = (int)(SocialLayoutHeight * NotificationAcceptAllButton_Y);
				FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(w, h);
				params4.setMargins(x, y, 0, 0);
				NotificationSelectAllButton.setLayoutParams(params4);

		    	// layout the select accept notification button
	            h = (int)(SocialLayoutHeight * NotificationAcceptButton_H);
				w = (int)(h * NotificationAcceptButton_RatioWidthHeight);
				x = (int)(SocialLayoutWidht * NotificationAcceptButton_X_end) - w;
				y = (int)(SocialLayoutHeight * NotificationAcceptButton_Y);
				FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(w, h);
				params5.setMargins(x, y, 0, 0);
				NotificationAcceptButton.setLayoutParams(params5);

				// The same rectangle as the connected leaderboard list: 960 x 560 at (20, 120).
				borderLeftRight = (int)(SocialLayoutWidht * notifications_listview_borderLeftRight);
		        borderTop =  (int)(SocialLayoutHeight * notifications_listview_borderTop);
		        w = SocialLayoutWidht - borderLeftRight * 2;
		        h = SocialLayoutHeight - borderTop - (int)(SocialLayoutHeight * notifications_listview_borderBottom);
		        FrameLayout.LayoutParams params6 = new FrameLayout.LayoutParams(w, h);
		        params6.setMargins(borderLeftRight, borderTop, 0, 0);
	            notifications_listView.setLayoutParams(params6);	
	
	            // The empty-mailbox message spans 80% of the width in the middle band: 800 x 160
	            // at (100, 400).
	            x = (int)(SocialLayoutWidht * 0.10f);
	            y = (int)(SocialLayoutHeight * 0.50f);
	            w = (int)(SocialLayoutWidht * 0.80f);
	            h = (int)(SocialLayoutHeight * 0.20f);
	          
	            FrameLayout.LayoutParams params7 = new FrameLayout.LayoutParams(w, h);
	            params7.setMargins(x, y, 0, 0);
	            notifications_text_no_message.setLayoutParams(params7);
	            
	            // Width-to-height ratio of the waiting icon, which is centred. Width 150 gives h =
	            // 121 (150 / 1.238 truncated), x = 425, y = 339.
	            float ratio = 1.2380953f;
	            w = (int)(SocialLayoutWidht * 0.15f);
	            h = (int)(w / ratio);
	            x = (int)((SocialLayoutWidht - w) * 0.5f);
	            y = (int)((SocialLayoutHeight - h) * 0.5f);
	          
	            FrameLayout.LayoutParams params8 = new FrameLayout.LayoutParams(w, h);
	            params8.setMargins(x, y, 0, 0);
	            notifications_waiting_icon.setLayoutParams(params8);
	            // Every relayout leaves the mailbox in its waiting look. It is redrawn from the
	            // current state only if the notifications layout is on screen, passing false so
	            // the adapter is not notified.
	            notifications_waiting_icon.setVisibility(View.VISIBLE);
	            
	            notifications_listView.setVisibility(View.INVISIBLE);
		    	notifications_text_no_message.setVisibility(View.INVISIBLE);
		    	NotificationAcceptButton.setVisibility(View.INVISIBLE);
		    	NotificationSelectAllButton.setVisibility(View.INVISIBLE);
		    	if (NotificationLayout.getVisibility() == View.VISIBLE) {
		    		// keep the mailbox content when the mailbox is already open
		    		UpdateNotificationsLayoutDisplay(false);
		    	}
	        }
        }
    }
    
    /**
     * Stores the server count but swaps the mailbox icon only when the count crosses zero. 0 to 3
     * updates the icon; 3 to 5 or 5 to 3 does not.
     */
    private void NotifyUserHavingSomeNotification(int notificationNumber) {
    	boolean shouldUpdateMailboxButton = false;
    	if (CountNotificationReceived == 0 && notificationNumber > 0) {
    		shouldUpdateMailboxButton = true;
    	} else if (CountNotificationReceived > 0 && notificationNumber == 0) {
    		shouldUpdateMailboxButton = true;
    	}
    	CountNotificationReceived = notificationNumber;
    	
    	final int countNotificationReceived = CountNotificationReceived;
    	if (shouldUpdateMailboxButton) {
    		mainActivity.runOnUiThread(new Runnable() { 
		 		@Override
		        public void run() {
		 			if (countNotificationReceived == 0) {
		 				MailboxButton.setBackgroundResource(R.drawable.button_mailbox);
		    		} else {
		    			MailboxButton.setBackgroundResource(R.drawable.button_mailbox_full);
		    		}
		        }
		    });
    	}
    }
    
    /**
     * Inserts a row so that scores stay in descending order. Any row with the same id, including
     * two null ids for the placeholder player, stops the insert. Example: scores [900, 500, 100]
     * and a new 500 give position 1 (only 900 is higher), so the list becomes [900, 500 new, 500,
     * 100].
     */
    private void AddNewUserInListUserToDisplay(GraphUser userToAdd, final String newUserId, boolean isMainPlayer, int newUserScore) {
    	// insert the user sorted by descending score, ignoring users already in the list
		int i = 0;
		int positionIndex = 0;
		int count = listUserToDisplay.size();
		while (i < count) {
			UserInformation userInfo = listUserToDisplay.get(i);

			final String userId = userInfo.userId;
			// The == test covers null ids, so a second placeholder row is rejected. equals covers
			// real ids.
			if (userId == newUserId || (newUserId != null && newUserId.equals(userId))) {
				// The user just received additional information and is already in the list: do nothing
				return;
			}
			
			// Descending order
			if (newUserScore < userInfo.highScoreDisplayed) {
				// the ranking position should increase, then start the loop index one position after
				positionIndex = i + 1;
			}
			i++;
		}
		
		String firstName = (userToAdd == null) ? null : userToAdd.getFirstName();
		String highScoreDisplayed = "" + newUserScore;
		UserInformation newUserInfo = new UserInformation(userToAdd, isMainPlayer, firstName, newUserId, newUserScore, highScoreDisplayed);
		// The computed position is already within 0..size. This guard keeps add from throwing if
		// that ever changed.
		if (positionIndex < 0 || positionIndex > listUserToDisplay.size()) {
			positionIndex = listUserToDisplay.size();
		}
		listUserToDisplay.add(positionIndex, newUserInfo);
    }
    
    private void handlePendingAction() {
        PendingAction previouslyPendingAction = pendingAction;
        pendingAction = PendingAction.NONE;
    }
  
    /**
     * Appends without notifying the adapter. Callers finish with NotifySocialListUpdate.
     */
    public void AddNewUserInList(UserInformation userInfo) {
    	socialList.add(userInfo);
    }
    
    /**
     * Requests the signed-in user's friends only when connected. The per-request callback stores
     * the result only if the session is still the active one. The batch callback then runs the
     * follow-up action; on a request error it works with the previous listFriendsRequested.
     */
    private void RequestListAllFriends(final int friendsProcessFlag) {
    	Session session = Session.getActiveSession();
    	boolean userConnected = IsUserConnected();
    	if (session != null && userConnected) {
            // Request the friends data. We will receive a response asynchronously.
            Request friendsRequest = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {
                
            	@Override
                public void onCompleted(List<GraphUser> users, Response response) {
                	FacebookRequestError error = response.getError();
                    if (error != null) {
                    	Log.e(AppSettings.AppName, error.toString());
                        handleError(error, true);
                    } else if (session == Session.getActiveSession()) {
                    	listFriendsRequested = users;
                    }
                }
               
            });
            Bundle params = new Bundle();
            // The installed field is what the friend filter uses to keep only players of this app.
            // first_name supplies the displayed name.
            params.putString("fields", "name, first_name, last_name, installed");
            friendsRequest.setParameters(params);
            
            RequestBatch requestBatch = new RequestBatch(friendsRequest);
            requestBatch.addCallback(new RequestBatch.Callback() {
                @Override
                public void onBatchCompleted(RequestBatch batch) {
               	 	OnLoadFriendsRequestCompleted(friendsProcessFlag);
                }
            });
            requestBatch.executeAsync();
        }
    }
      
    /**
     * Stamps completion so the 20 s throttle counts from the end of the request. The leaderboard
     * must be rebuilt before the score fetch, because that fetch takes its ids from
     * listUserToDisplay.
     */
    public void OnLoadFriendsRequestCompleted(int friendsProcessFlag) {
    	lastTimeRequestedAllFriendsData = SystemClock.uptimeMillis(); 
           // action to realize with this list of friends
    	switch(friendsProcessFlag) {
		    case ACTION_REFRESH_ALL_DATA_DISPLAYED_IN_THE_LEADERBOARD: {
		   	 	RefreshAllDataDisplayedInTheLeaderboard();
		   	 	RequestAndRefreshPlayerAndAllFriendsScore();
		   	 	break;
		    }
	    }
    }
    
    /**
     * Switches to the mailbox and asks for notifications. The fetch is skipped if its gate timer
     * is still running, leaving whatever list the mailbox held.
     */
    private void OnOpenMailbox() { 
    	if (IsSocialLayoutDisplayed) {
	    	DisplayLayout(LAYOUT_NOTIFICATIONS);
	    	RequestAndDisplayPlayerReceivedNotification();
    	}
	}
    
    /**
     * Sends the ids of accepted notifications as one comma-joined string with a trailing comma,
     * for example "k1,k2,". The server reply says how many life notifications it removed, and that
     * many lives are granted. An empty or null input only sets the 1 s gate.
     */
    private void RemoveNotificationsFromServerAndClaimNotifications(ArrayList<NotificationInformation> notificationToRemoveAndClaim) {
    	if (notificationToRemoveAndClaim == null || notificationToRemoveAndClaim.size() == 0) {
    		timeToWaitBeforeRequestingNewNotifications = 1000;
    		return;
    	} else {
    		// A long gate so the mailbox is not refetched while this removal is running. It is set
    		// back to 1 s once the runnable ends, on any outcome.
    		timeToWaitBeforeRequestingNewNotifications = 30000;
    	}
    	String strNotifIds = "";
    	
    	for (NotificationInformation notif : notificationToRemoveAndClaim) {
    		strNotifIds += notif.notificationId + ",";
    	}
    	
    	Session session = Session.getActiveSession();
	    if (session != null) {
	    	final String strids = strNotifIds;
		    final String appid = session.getApplicationId();
		    // Requires a connected user. Accepting notifications is only reachable from the
		    // mailbox, which is shown while connected.
		    final String fid = currentFBUser.getId();
		    final String token = session.getAccessToken();

		    Runnable runnable = new Runnable() {
		    	public void run() { 
		    		String response = null;
		    		String toastMessageToDisplay = null;
		    		
		    		int lifeToClaim = 0;
			    	HttpClient httpClient = new DefaultHttpClient();
			    	HttpParams httpParams = httpClient.getParams();
		         	HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		         	HttpConnectionParams.setSoTimeout(httpParams, 30000);
		         	httpParams.setParameter("http.connection-manager.timeout", 30000);
			        
			        String url = ServerDefs.SERVER_URL + ServerDefs.URL_PATH_REMOVE_NOTIFICATIONS;
					HttpPost httpPost = new HttpPost(url);
					try {
						// Add your data
			        	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			        	nameValuePairs.add(new BasicNameValuePair("appid", ""+appid));
			        	nameValuePairs.add(new BasicNameValuePair("fid", ""+fid));
			        	nameValuePairs.add(new BasicNameValuePair("token", ""+token));
			        	nameValuePairs.add(new BasicNameValuePair("ids", ""+strids));
			        	
				        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				        
				        // Execute HTTP Post Request
				        HttpResponse responsePost = httpClient.execute(httpPost);
				        int status = responsePost.getStatusLine().getStatusCode();
						if (status >= 200 && status < 300) {
							HttpEntity entity = responsePost.getEntity();
							response = (entity != null) ? EntityUtils.toString(entity) : "";
						} else {
							response = null;
							 toastMessageToDisplay = mainActivity.getString(R.string.failed_to_connect_to_the_server);
					         Log.d(AppSettings.AppName, "SocialManager: fail to connect to the server");
						}

						// A valid reply holds both "Ok" and "count_life_notif_removed". If either
						// is missing, the toast shows the server's "Error" text when there is one,
						// and no lives are granted.
						if (response != null ) {
					    	// create the list with notification to remove and which are claimed
							JSONObject json = new JSONObject(response);
							int countLifeNotificationRemoved = 0;
							try {
								String resultOK = json.getString("Ok");
					    		countLifeNotificationRemoved = json.getInt("count_life_notif_removed");
							} catch (Exception e1) {
					    		String errorMsg = null;
								try {
									errorMsg = json.getString("Error");
					    		} catch (Exception e2) {
					    		}
								toastMessageToDisplay = mainActivity.getString(R.string.invalid_response_from_the_server) + ((errorMsg != null) ? (": " + errorMsg) : "");
					    	}
							
							if (countLifeNotificationRemoved > 0) {
								lifeToClaim = countLifeNotificationRemoved;
							}
				        }
					} catch (Exception e) {
						toastMessageToDisplay = mainActivity.getString(R.string.failed_to_connect_to_the_server);
				        Log.e(AppSettings.AppName, "SocialManager: remove notification from the server, Error:" + e.getMessage(), e); 
					} finally {
						httpClient.getConnectionManager().shutdown();
					}
					timeToWaitBeforeRequestingNewNotifications = 1000;
					
					// Lives and toast are applied on the UI thread. The toast is shown directly
					// (runInUiThread false) because this runnable already runs there.
					if (lifeToClaim > 0 || toastMessageToDisplay != null) {
						final int countLife = lifeToClaim;
						final String txt = toastMessageToDisplay;
				        mainActivity.runOnUiThread(new Runnable(){ 
				        	public void run() {
				        		if (countLife > 0) {
									mainMenu.GetMoreLife(countLife, true);
				        		}
				        		if (txt != null) {
				        			showToastMessage(txt, false);
				        		}
				        	} 
				        }); 
					}
			    }};
				   
			    MyAsyncTask runner = new MyAsyncTask(runnable);
				runner.execute("");
	    }
	}
    
    /**
     * Replaced in one assignment by the fetch runnable and read by
     * RefreshAllDataDisplayedInTheNotificationViews on the UI thread. It keeps the previous result
     * when a fetch fails.
     */
    private ArrayList<NotificationInfo> listNotificationsToDisplayInNotificationView = new ArrayList<NotificationInfo>();
    
    /**
     * Runs only when the gate is at 0, and then sets it to 3 s. While connected it empties the
     * list and shows the spinner before asking the server for received type-1 notifications.
     */
    private void RequestAndDisplayPlayerReceivedNotification() {
    	if (timeToWaitBeforeRequestingNewNotifications <= 0) {
    		timeToWaitBeforeRequestingNewNotifications = 3000;
	    	boolean isConnected = IsUserConnected();
		    if (isConnected) {
		    	// remove actual notification from the list 
		    	notificationsList.clear();
		    	isRequestingNotificationList = true;
		    	// Show the loading circle
		    	UpdateNotificationsLayoutDisplay(false);
		    	
		    	Session session = Session.getActiveSession();
			    if (session != null) {
			    	final String appid = session.getApplicationId();
				    final String fid = currentFBUser.getId();
				    final String token = session.getAccessToken();
			
				    Runnable runnable = new Runnable() {
				    	public void run() { 
				    		String response = null;
				    		 boolean requestSuccessful = false;
				    		String toastMessageToDisplay = null;
				    		
					    	HttpClient httpClient = new DefaultHttpClient();
					    	HttpParams httpParams = httpClient.getParams();
				         	HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
				         	HttpConnectionParams.setSoTimeout(httpParams, 30000);
				         	httpParams.setParameter("http.connection-manager.timeout", 30000);
					        
				        	String url = ServerDefs.SERVER_URL + ServerDefs.URL_PATH_GET_NOTIFICATIONS;
							HttpPost httpPost = new HttpPost(url);
							try {
								// Add your data
					        	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					        	nameValuePairs.add(new BasicNameValuePair("appid", ""+appid));
					        	nameValuePairs.add(new BasicNameValuePair("fid", ""+fid));
					        	nameValuePairs.add(new BasicNameValuePair("token", ""+token));
					        	// Asks for notifications the player received, limited to type 1,
					        	// the life type used by SendLifeTo.
					        	nameValuePairs.add(new BasicNameValuePair("request", "received"));
					        	nameValuePairs.add(new BasicNameValuePair("type", ""+1));
					        	
						        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						        
						        // Execute HTTP Post Request
						        HttpResponse responsePost = httpClient.execute(httpPost);
						        int status = responsePost.getStatusLine().getStatusCode();
								if (status >= 200 && status < 300) {
									HttpEntity entity = responsePost.getEntity();
									response = (entity != null) ? EntityUtils.toString(entity) : "";
								} else {
									response = null;
									 toastMessageToDisplay = mainActivity.getString(R.string.failed_to_connect_to_the_server);
							         Log.d(AppSettings.AppName, "SocialManager: fail to connect to the server"); 
								}

								if (response != null ) {
							    	Gson gson = new Gson();
							    	NotificationInfo[] listNotificationsFromRequest = null;
							    	try {
							    		listNotificationsFromRequest = gson.fromJson(response, NotificationInfo[].class);
							    	} catch (Exception e) {
							    		Log.e(AppSettings.AppName, "SocialManager: Get user notification from the server, Error:" + e.getMessage(), e); 
							    		toastMessageToDisplay = mainActivity.getString(R.string.invalid_response_from_the_server);
							    	}
							    	ArrayList<NotificationInfo> listNotificationsToDisplay = new ArrayList<NotificationInfo>();
							    	
							    	if (listNotificationsFromRequest != null) {
							    		// Filter the invalid notification before processing them
							    		for (int i = 0; i < listNotificationsFromRequest.length; i++){
							           	 	NotificationInfo notificationFromServer = listNotificationsFromRequest[i];
							           	 	if (notificationFromServer != null) {
							           	 		if (notificationFromServer.from != null && notificationFromServer.to != null) {
						           	 		
							           	 			// Ensure that the notification are indeed for the connected player
								           	 		if (notificationFromServer.to.equals(fid)) {
								           	 			listNotificationsToDisplay.add(notificationFromServer);
								           	 		}
							           	 		}
						           	 		}
							    	    }
										// Success means the body parsed to an array, even an empty
										// one. An empty array leads to the no-message text, while
										// a failure keeps the previous list data.
										requestSuccessful = true;
							    		listNotificationsToDisplayInNotificationView = listNotificationsToDisplay;
							        }
						        }
							} catch (Exception e) {
								Log.e(AppSettings.AppName, "SocialManager: Get user notification from the server, Error:" + e.getMessage(), e);
								toastMessageToDisplay = mainActivity.getString(R.string.failed_to_connect_to_the_server);
							} finally {
								httpClient.getConnectionManager().shutdown();
							}
							// Request is completed, the "waiting" icon is not displayed anymore
							final boolean b_requestSuccessful = requestSuccessful;
							// The spinner flag is cleared on the UI thread on every path,
							// including errors, so the layout never stays in the waiting state.
							mainActivity.runOnUiThread(new Runnable() { 
						        @Override
						        public void run() { 
						        	isRequestingNotificationList = false;
						        	if (b_requestSuccessful) {
						        		RefreshAllDataDisplayedInTheNotificationViews();
						        	}
						        	// update the display
						        	UpdateNotificationsLayoutDisplay(false);
						        }
						    }); 
							// Uses the overload that posts the toast to the UI thread, since this
							// code is inside the MyAsyncTask runnable rather than a runOnUiThread
							// block.
							if (toastMessageToDisplay != null) {
								showToastMessage(toastMessageToDisplay);
							}
					    }};
					    
					    MyAsyncTask runner = new MyAsyncTask(runnable);
						runner.execute(""); 
			    }
		    }
    	} 
    }
    
    /**
     * Builds the id list from rows that have a Graph user, which covers the connected player and
     * installed friends, for example "p1,f1,f2,". It asks the server for their scores and
     * notification counts, then merges each returned user into the map and rebuilds the
     * leaderboard.
     */
    private void RequestAndRefreshPlayerAndAllFriendsScore() {
    	
    	boolean isConnected = IsUserConnected();
	    if (isConnected) {
	    	Session session = Session.getActiveSession();
		    if (session != null) {
			    final String appid = session.getApplicationId();
			    final String fid = currentFBUser.getId();
			    final String token = session.getAccessToken();
			    
			    String friendsIds = null;
			    // listUserToDisplay is created with the object, so this branch always runs and ids
			    // is at least an empty string.
			    if (listUserToDisplay != null) {
			    	friendsIds = "";
			    	for (int i = 0; i < listUserToDisplay.size(); i++) {
			    		UserInformation userInfo = listUserToDisplay.get(i);
				        if (userInfo.user != null) {
				        	friendsIds += userInfo.userId + ",";
				        }
			    	}
			    }
			    
			    final String ids  = friendsIds;
			    Runnable runnable = new Runnable() {
			    	public void run() { 
				    	HttpClient httpClient = new DefaultHttpClient();
				    	HttpParams httpParams = httpClient.getParams();
			         	HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			         	HttpConnectionParams.setSoTimeout(httpParams, 30000);
			         	httpParams.setParameter("http.connection-manager.timeout", 30000);
				        
			        	String url = ServerDefs.SERVER_URL + ServerDefs.URL_PATH_GET_SCORES;
						HttpPost httpPost = new HttpPost(url);
						try {
							// Add your data
				        	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				        	nameValuePairs.add(new BasicNameValuePair("appid", ""+appid));
				        	nameValuePairs.add(new BasicNameValuePair("fid", ""+fid));
				        	nameValuePairs.add(new BasicNameValuePair("token", ""+token));
				        	nameValuePairs.add(new BasicNameValuePair("ids", ""+ids));
				        	
					        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					        
					        String response = null;
					        // Execute HTTP Post Request
					        HttpResponse responsePost = httpClient.execute(httpPost);
					        int status = responsePost.getStatusLine().getStatusCode();
							if (status >= 200 && status < 300) {
								HttpEntity entity = responsePost.getEntity();
								response = (entity != null) ? EntityUtils.toString(entity) : "";
							} else {
								response = null;
						         Log.d(AppSettings.AppName, "SocialManager: fail to connect to the server"); 
							}

							if (response != null ) {
						    	Gson gson = new Gson();
						    	UserInfo[] listUsersFromRequest = null;
						    	try {
						    		listUsersFromRequest = gson.fromJson(response, UserInfo[].class);
						    	} catch (Exception e) {
						    		Log.e(AppSettings.AppName, "SocialManager: Get users score from the server Error:" + e.getMessage(), e); 
						    	}
						    	if (listUsersFromRequest != null) {
						    		for (int i = 0; i < listUsersFromRequest.length; i++){
						           	 	UserInfo userFromServer = listUsersFromRequest[i];
						           	 	String userIdFromServer = null;
						           	 	if (userFromServer != null) {
						           	 		if (userFromServer.fid != null) {
						           	 			userIdFromServer = userFromServer.fid;
						           	 		} 
						           	 		if (userIdFromServer != null) {
						           	 			// update the score of the player
						           	 			if (userIdFromServer.equals(fid)) {
						           	 				int userScore = userFromServer.score;
							           	 			mainMenu.AttributeLocalPlayerWithScoreAndUserId(fid, userScore);
							           	 			
							           	 			int countNotificationReveiced = 0;
							           	 			if (userFromServer.countNotificationReceived != null) {
							           	 				countNotificationReveiced = userFromServer.countNotificationReceived.intValue();
							           	 			}
							           	 			NotifyUserHavingSomeNotification(countNotificationReveiced);
						           	 			}
						           	 			 
						           	 			// Get the previous information of the user
							           	 		synchronized (MapAdditionnalInfoRecordedWithPlayers) {
							           	 		UserInfo previousUser = MapAdditionnalInfoRecordedWithPlayers.get(userFromServer.fid);
							           	 		if (previousUser != null) {
							           	 			if (userFromServer.userName == null) {
							           	 				userFromServer.userName = previousUser.userName;
							           	 			}
							           	 		}
							           	 			
						           	 			// add in the map the information about this player
							           	 		MapAdditionnalInfoRecordedWithPlayers.put(userIdFromServer, userFromServer);
							           	 		}
						           	 		}
						           	 	}
						    	   }
						      }
						      // Written here, but the
						      // DateLastTimeUpdatedUserAndFriendsInformationFromServer field can
						      // also be read from outside the class.
						      DateLastTimeUpdatedUserAndFriendsInformationFromServer.setTime(new Date().getTime());
						      mainActivity.runOnUiThread(new Runnable() { 
						      	@Override
						        public void run() { 
						      		RefreshAllDataDisplayedInTheLeaderboard();
						        }
						      }); 
					        }
						} catch (Exception e) {
							Log.e(AppSettings.AppName, "SocialManager: Get score from the server, Error:" + e.getMessage(), e); 
						} finally {
							httpClient.getConnectionManager().shutdown();
						}
				    }};
				    
				    MyAsyncTask runner = new MyAsyncTask(runnable);
					runner.execute(""); 
			    }
	        }
	    }
    
    /**
     * Adds to the ranking only friends whose installed property is true and who have an id. A
     * friend seen for the first time gets a map entry with score 0 and cooldown 0, so the send
     * button is available at once. The first name is copied into the entry on every pass, which
     * lets notifications show that name.
     */
    private void FilterListRequestedFriendsAndAddAddThemInRankingList() {
    	// remove all the friends that are not using the app !!!
        if (listFriendsRequested != null) {
	        for (int i = 0; i < listFriendsRequested.size(); i++) {
	        	 GraphUser friend = listFriendsRequested.get(i);
	        	
	        	 if (friend != null) {
	        		 
	        		 boolean installedApp = false;
	        		 Object property = friend.getProperty("installed");
	        		 if (property != null) {
	        			 // The Graph response carries installed as a Boolean. A friend without the
	        			 // property counts as not installed.
	        			 installedApp = ((Boolean)property).booleanValue();
	        		 }
	        		 if (installedApp) {
	        			 String userId = friend.getId();
	        			
	        			 if (userId != null) {
	        				 // create and add in the map the information about this player (if not done before)
	        				 UserInfo userExtraInfoFromServer;
	        				 synchronized (MapAdditionnalInfoRecordedWithPlayers) {
	        				 userExtraInfoFromServer = MapAdditionnalInfoRecordedWithPlayers.get(userId);
	        				 if (userExtraInfoFromServer == null) {
	        					 userExtraInfoFromServer = new UserInfo(userId, 0);
	        					 userExtraInfoFromServer.timeLeftForReceivingNewLifeFromThePlayer = 0L;
	        					 MapAdditionnalInfoRecordedWithPlayers.put(userId, userExtraInfoFromServer);
	        				 }
	        				 }
	        				 userExtraInfoFromServer.userName = friend.getFirstName();
	        				 // The entry is never null by this point, so the score used for
	        				 // ranking is whatever the map holds: 0 until the score fetch fills it
	        				 // in.
	        				 int userScore = (userExtraInfoFromServer != null) ? userExtraInfoFromServer.score : 0;
	        				 AddNewUserInListUserToDisplay(friend, userId, false, userScore);
	        			 }
	        		 }
	        	 }
        	}
        }
    }
    
    /**
     * Used by the list adapter and by the send-life runnable to read or update a friend's
     * cooldown.
     */
    protected UserInfo GetUserServerInfo(String fid) {
    	return MapAdditionnalInfoRecordedWithPlayers.get(fid);
    }
    
    /**
     * Posts the player's credentials so the game server knows the account. Only a failure produces
     * a toast: a non-2xx status, an exception, or a 2xx body without "Ok", in which case the
     * server's "Error" text or a fixed fallback is used.
     */
    protected void RegisterUserToGameServer() {
    	final String appid;
    	final String fid;
    	final String token;
    	boolean userConnected = IsUserConnected();
        if (userConnected) {
            Session session = Session.getActiveSession();
            appid = session.getApplicationId();
            fid = currentFBUser.getId();
            token = session.getAccessToken();
           
	       	 Runnable runnable = new Runnable() {
	         	public void run() { 
	         		String response = null;
	         		String toastMessageToDisplay = null;
	         		
		         	HttpClient httpClient = new DefaultHttpClient();
		         	HttpParams httpParams = httpClient.getParams();
		         	HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		         	HttpConnectionParams.setSoTimeout(httpParams, 30000);
		         	httpParams.setParameter("http.connection-manager.timeout", 30000);
			        
		        	String url = ServerDefs.SERVER_URL + ServerDefs.URL_PATH_REGISTER_USER;
					HttpPost httpPost = new HttpPost(url);
					try {
						// Add your data
			        	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			        	nameValuePairs.add(new BasicNameValuePair("appid", ""+appid));
			        	nameValuePairs.add(new BasicNameValuePair("fid", ""+fid));
			        	nameValuePairs.add(new BasicNameValuePair("token", ""+token));
			        	
				        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				        
				        // Execute HTTP Post Request
				        boolean requestSuccessfullySent = false;
				        HttpResponse responsePost = httpClient.execute(httpPost);
				        int status = responsePost.getStatusLine().getStatusCode();
						if (status >= 200 && status < 300) {
							HttpEntity entity = responsePost.getEntity();
							response = (entity != null) ? EntityUtils.toString(entity) : "";
					        requestSuccessfullySent = true;
						} else {
							response = null;
							toastMessageToDisplay = mainActivity.getString(R.string.failed_to_connect_to_the_server);
						}
						
						if (requestSuccessfullySent) {
							JSONObject json = new JSONObject(response);
				    		String errorMsg = null;
							try {
								json.getString("Ok");
					    	} catch (Exception e1) {
					    		// error:
					    		try {
									errorMsg = json.getString("Error");
						    		// An empty or missing error text is replaced so the toast
						    		// always says something.
						    		if (errorMsg == null || errorMsg.length() == 0) {
						    			// there is no value and no error message from the server !!!
						    			errorMsg = "Did not receive a valid response from the game server";
						    		}
					    		} catch (Exception e2) {
					    			errorMsg = "Did not receive a correct response from the game server";
					    			Log.e(AppSettings.AppName, "SocialManager: register user error: " + e2.getMessage(), e2);
					    		}
					    		toastMessageToDisplay = errorMsg;
					    	}
						}
					} catch (Exception e) {
						Log.e(AppSettings.AppName, "SocialManager: register user error: " + e.getMessage(), e);
						toastMessageToDisplay = mainActivity.getString(R.string.failed_to_connect_to_the_server);
					} finally {
						httpClient.getConnectionManager().shutdown();
					}
					
					if (toastMessageToDisplay != null) {
						showToastMessage(toastMessageToDisplay);
					}
	         }};
	   
	         MyAsyncTask runner = new MyAsyncTask(runnable);
	         runner.execute("");  
        }
    }
    
    /**
     * Needs a friend id, a connection and an elapsed 500 ms debounce. A friend whose cooldown is
     * still positive is not sent a life, though the leaderboard is redrawn. Example: a null
     * cooldown becomes 10000 before sending; a cooldown of 0 stays 0 until the server reply sets a
     * new one.
     */
    protected void SendLifeTo(String friendid) {
    	if (friendid != null) {
        	boolean userConnected = IsUserConnected();
            if (userConnected) {
            	if (timeToWaitBeforeSendingANewLife <= 0) {
            		timeToWaitBeforeSendingANewLife = 500;
		            boolean canSendLife = true;
		            long timeBeforeCanReclickOnTheButton = 1000 * 10;
		            // Send notification to the friend that just got selected
		            UserInfo userServerInfo = MapAdditionnalInfoRecordedWithPlayers.get(friendid);
		            
		            if (userServerInfo != null) {
			            if (userServerInfo.timeLeftForReceivingNewLifeFromThePlayer != null) {
			            	timeBeforeCanReclickOnTheButton = userServerInfo.timeLeftForReceivingNewLifeFromThePlayer;
			            	if (timeBeforeCanReclickOnTheButton > 0) {
			            		canSendLife = false;
			            	}
			            }
		            }
		            
		            // The cooldown is written back before the request, so the button state
		            // reflects the attempt at once.
		            if (userServerInfo != null) {
		            	userServerInfo.timeLeftForReceivingNewLifeFromThePlayer = timeBeforeCanReclickOnTheButton;
		            	RefreshAllDataDisplayedInTheLeaderboard();
		            }
		            if (canSendLife) {
				    	final String appid;
					   	final String fid;
					   	final String token;
					   	final String toid;
		            	Session session = Session.getActiveSession();
					   	appid = session.getApplicationId();
					   	fid = currentFBUser.getId();
					   	toid = friendid;
					   	token = session.getAccessToken();
					   	
					   	Runnable runnable = new Runnable() {
					      	public void run() { 
					      		String response = null;
					      		// After a send the friend is locked for 6 hours (21600000 ms)
					      		// unless the server returns timeLeftBeforeCanSendNextNotification.
					      		// A non-2xx status uses 5 s instead. An exception skips the
					      		// update, so the earlier value stays.
					      		long timeToWaitBeforeCanSendNextNotification = 1000 * 60 * 60 * 6;
						      	HttpClient httpClient = new DefaultHttpClient();
						      	HttpParams httpParams = httpClient.getParams();
					         	HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
					         	HttpConnectionParams.setSoTimeout(httpParams, 30000);
					         	httpParams.setParameter("http.connection-manager.timeout", 30000);

					         	String url = ServerDefs.SERVER_URL + ServerDefs.URL_PATH_SEND_NOTIFICATION;
								HttpPost httpPost = new HttpPost(url);
								String toastMessageToDisplay = null;
								try {
									// Add your data
						        	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
						        	nameValuePairs.add(new BasicNameValuePair("appid", ""+appid));
						        	nameValuePairs.add(new BasicNameValuePair("fid", ""+fid));
						        	nameValuePairs.add(new BasicNameValuePair("toid", ""+toid));
						        	nameValuePairs.add(new BasicNameValuePair("token", ""+token));
						        	// Only semd notification of type=1: LIFE notification
						        	nameValuePairs.add(new BasicNameValuePair("type", ""+1));

						        	httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
							        
							        // Execute HTTP Post Request
							        boolean requestSuccessfullySent = false;
							        HttpResponse responsePost = httpClient.execute(httpPost);
							        int status = responsePost.getStatusLine().getStatusCode();
									if (status >= 200 && status < 300) {
										HttpEntity entity = responsePost.getEntity();
										response = (entity != null) ? EntityUtils.toString(entity) : "";
								        requestSuccessfullySent = true;
									} else {
										timeToWaitBeforeCanSendNextNotification = 1000 * 5;
										response = null;
										toastMessageToDisplay = mainActivity.getString(R.string.failed_to_connect_to_the_server);
									}
									// A 2xx body must contain "Ok". Otherwise its "Error" text, or
									// a fixed message if none can be read, becomes the toast and
									// no life counts as sent.
									if (requestSuccessfullySent) {
										String errorMsg = null;
										JSONObject json = new JSONObject(response);
							    		try {
											String resultOK = json.getString("Ok");
								    	} catch (Exception e1) {
								    		// error:
								    		try {
												errorMsg = json.getString("Error");
									    		if (errorMsg == null) {
									    			errorMsg = "Sending life failed";
									    		}
								    		} catch (Exception e2) {
								    			errorMsg = mainActivity.getString(R.string.failed_to_send_notification_to_the_server);
								    			Log.e(AppSettings.AppName, "SocialManager: Send life to server error: " + e2, e2);
								    		}
								    	}
										if (errorMsg == null) {
											// Check for the time left before this user can be sent a new life
							    			try {
							    				timeToWaitBeforeCanSendNextNotification = json.getLong("timeLeftBeforeCanSendNextNotification");
							    			} catch (Exception e1) {}
											toastMessageToDisplay = mainActivity.getString(R.string.life_successfully_sent);
											mainMenu.SomeLivesGotSent();
										} else {
											toastMessageToDisplay = errorMsg;
										}
									}
									// Update the timing information about when the new notifications can be sent to that user
		  		            		UserInfo userServerInfo = GetUserServerInfo(toid);
						            if (userServerInfo != null) {
						            	userServerInfo.timeLeftForReceivingNewLifeFromThePlayer = timeToWaitBeforeCanSendNextNotification;
						            }
									// Apply the change to the Leaderboard display
									mainActivity.runOnUiThread(new Runnable() { 
										@Override
								        public void run() { 
											RefreshAllDataDisplayedInTheLeaderboard();
								        }
								    }); 
								} catch (Exception e) {
									Log.e(AppSettings.AppName, "SocialManager: Send life to server, Error:" + e.getMessage(), e); 
									toastMessageToDisplay = mainActivity.getString(R.string.failed_to_connect_to_the_server);
								} finally {
									httpClient.getConnectionManager().shutdown();
								}
								if (toastMessageToDisplay != null) {
									showToastMessage(toastMessageToDisplay);
								}
					      }};
					      
					      MyAsyncTask runner = new MyAsyncTask(runnable);
					      runner.execute("");  
		            }
		        }
            }
    	}
	}
    
    /**
     * Invitations go through sendRequestDialog, which builds its own title and message bundle.
     */
    protected void OnInviteFriends() {
    	Bundle params = new Bundle();
        params.putString("title", mainActivity.getString(R.string.invitation_dialog_title));
        params.putString("message", mainActivity.getString(R.string.invitation_dialog_message));
        
        sendRequestDialog();
    }
    
    /**
     * Shows the Facebook requests dialog only when connected. A completed dialog that returns a
     * request id counts as a sent invitation, giving a toast and a mainMenu callback. Errors and
     * cancellations show nothing.
     */
    private void sendRequestDialog() {
       boolean isConnected = IsUserConnected();
       if (isConnected) {
        	Session session = Session.getActiveSession();
			if (session != null) {
				Bundle params = new Bundle();
    	        params.putString("title", mainActivity.getString(R.string.invitation_dialog_title));
    	        params.putString("message", mainActivity.getString(R.string.invitation_dialog_message));

    			WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(mainActivity, session, params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

		            @Override
		            public void onComplete(Bundle values, FacebookException error) {
		                if (error != null) {
		                    boolean didCancel = error instanceof FacebookOperationCanceledException;
		                } else {
		                    final String requestId = values.getString("request");
		                    if (requestId != null) {
		                        showToastMessage(mainActivity.getString(R.string.invitation_sent));
		                        mainMenu.SomeFriendsGotInvited();
		                    }
		                }                  
		            }

		        }).build();
				requestsDialog.show();
			}
       }
    }
    
    /**
     * Builds a full-screen web dialog for any action and remembers the action and params so
     * onStart can recreate it after a stop. The completion listener clears these fields, so a
     * finished dialog is not reopened.
     */
    private void showDialogWithoutNotificationBar(String action, Bundle params) {
        dialog = (new WebDialog.Builder(mainActivity, Session.getActiveSession(), action, params)).
                setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        // A cancellation is not reported as a network error. Any returned values
                        // are logged key by key, followed by an invitation-sent toast.
                        if (error != null && !(error instanceof FacebookOperationCanceledException)) {
                            showToastMessage(mainActivity.getString(R.string.network_error));
                        } else if (values != null) {
                        	Set<String> keyset = values.keySet();
                            Iterator<String> iterator = keyset.iterator();
                            while(iterator.hasNext()) {
                            	String key = iterator.next();
                            	Log.e(AppSettings.AppName, "SocialManager: " + key + ": " + values.getString(key));
                            }
                            showToastMessage(mainActivity.getString(R.string.invitation_sent));
                        }
                        dialog = null;
                        dialogAction = null;
                        dialogParams = null;
                    }
                }).build();
        
        Window dialog_window = dialog.getWindow();
        dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialogAction = action;
        dialogParams = params;

        dialog.show();
    }
    
    /**
     * Pass false only from code already on the UI thread. The runnables started through
     * MyAsyncTask use true, through the one-argument overload.
     */
    void showToastMessage(final String msg, final boolean runInUiThread) {
        final String text = msg;
        if (runInUiThread) {
	        mainActivity.runOnUiThread(new Runnable(){ 
		        @Override
		        public void run() { 
		        	Toast.makeText(mainActivity, text, Toast.LENGTH_LONG).show();
		        } 
		    }); 
        } else {
        	Toast.makeText(mainActivity, text, Toast.LENGTH_LONG).show();
        }
     }

    /**
     * Default overload: always posts the toast to the UI thread, so any thread can call it.
     */
    void showToastMessage(String error) {
 		showToastMessage(error, true);
	}
	
}
