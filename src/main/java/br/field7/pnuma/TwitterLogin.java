/*
 * Drives the Twitter login that the share flow starts, keeping the client, the request token and a
 * cancel flag in static fields that TwitterWebLogin also writes. A first start without the
 * "callback" extra opens TwitterWebLogin. The web page later starts this activity again with the
 * verifier, and onCreate then exchanges it, together with the stored request token, for an access
 * token. requestAccessTokenComplete saves that token and the logged-in flag, then goes back so the
 * sharing screen's onResume can continue.
 */
package br.field7.pnuma;

import android.content.Intent;
import android.os.Bundle;

import br.field7.Utils;
import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.custom.BaseFragmentActivity;
import br.field7.pnuma.custom.OnTaskTwitterComplete;
import br.field7.pnuma.custom.TaskTwitterAccess;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterLogin extends BaseFragmentActivity implements OnTaskTwitterComplete {
    public static Twitter twitter;
	public static RequestToken requestToken;
	/**
	 * Set by TwitterWebLogin when the user backs out of it; onResume checks it to close this
	 * activity too.
	 */
	public static boolean cancel = false;
	private TaskTwitterAccess taskTwitter;

	public static final String TWITTER_CALLBACK_URL = "oauth://pnuma_tweet";
    public static final String URL_TWITTER_AUTH = "auth_url";
    public static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
    public static final String URL_TWITTER_OAUTH_TOKEN = "oauth_token";
    public static final int REQUEST = 1010;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		cancel = false;

        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
        builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
        Configuration configuration = builder.build();
         
        TwitterFactory factory = new TwitterFactory(configuration);
        twitter = factory.getInstance();

        // When already logged in, onCreate starts nothing.
        if (!getPrefBoolean("br.field7.pnuma.TWITTER_LOGGED")) {
            boolean callback = getIntent().getBooleanExtra("callback", false);
            if (callback) {
            	 String verifier = getIntent().getStringExtra("verifier");
            	 // Uses the requestToken stored by TwitterWebLogin.requestTokenComplete; the
            	 // result arrives in requestAccessTokenComplete.
            	 taskTwitter = new TaskTwitterAccess(this, twitter, requestToken, verifier);
            	 taskTwitter.execute();
            } else {
                Intent login = new Intent("br.field7.pnuma.TwitterWebLogin");
                login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(login);	
            }
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		if (cancel) {
			onBackPressed();
		}
	}
	
	@Override
	public void sendView() { }

	@Override
	public void accessComplete(ResponseServiceAccess response) { }

	@Override
	public void locationComplete(boolean currentLocation) { }

	@Override
	public void goHome() { }

	@Override
	public void requestTokenComplete(RequestToken requestToken) { }
	
	@Override
	public void requestAccessTokenComplete(AccessToken accessToken) {
		if (accessToken != null) {
            setPrefString("br.field7.pnuma.OAUTH_TOKEN", accessToken.getToken());
	        setPrefString("br.field7.pnuma.OAUTH_TOKEN_SECRET", accessToken.getTokenSecret());
	        setPrefBoolean("br.field7.pnuma.TWITTER_LOGGED", true);
	        // Committed before going back, because the sharing screen reads TWITTER_LOGGED in its
	        // onResume.
	        prefCommit();
        } else {
        	Utils.debug("ERRO requestAccessTokenComplete");
        }
		
		// Leaves in both cases; after a failure the logged-in flag stays unset, so the share
		// dialog does not open.
		onBackPressed();
	}
}
