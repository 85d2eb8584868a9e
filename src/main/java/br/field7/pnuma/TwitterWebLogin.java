/*
 * Shows the Twitter sign-in page in a WebView and hands the result back to TwitterLogin. onCreate
 * builds a fresh client into TwitterLogin.twitter and starts a background request for a request
 * token. requestTokenComplete stores that token in TwitterLogin.requestToken and loads its
 * authentication URL. When the page moves to the callback URL, the verifier is read from the query
 * and TwitterLogin is started with it; backing out sets TwitterLogin.cancel so the login activity
 * closes too.
 */
package br.field7.pnuma;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.custom.BaseFragmentActivity;
import br.field7.pnuma.custom.OnTaskTwitterComplete;
import br.field7.pnuma.custom.TaskTwitterAccess;

import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterWebLogin extends BaseFragmentActivity implements OnTaskTwitterComplete {
	private TaskTwitterAccess taskTwitter;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_web_login);
		
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
        builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
        Configuration configuration = builder.build();
         
        TwitterFactory factory = new TwitterFactory(configuration);
        TwitterLogin.twitter = factory.getInstance();
        
        taskTwitter = new TaskTwitterAccess(TwitterWebLogin.this, TwitterLogin.twitter);
        taskTwitter.execute();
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
	public void requestTokenComplete(RequestToken _requestToken) {
		TwitterLogin.requestToken = _requestToken;
		
		// With no request token the WebView stays empty and the loader is never hidden.
		if (TwitterLogin.requestToken != null) {
			WebView wlogin = (WebView)findViewById(R.id.w_twitter);
			wlogin.loadUrl(TwitterLogin.requestToken.getAuthenticationURL());
	        wlogin.setWebViewClient(new WebViewClient() {
	        	@Override
	        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                // Keeps every link inside this WebView instead of handing it to an outside
	                // browser.
	                view.loadUrl(url);
	                return true;
	            }
	        	
	        	@Override
	            public void onPageStarted(WebView view, String url, Bitmap favicon) {
	                if (url.startsWith(TwitterLogin.TWITTER_CALLBACK_URL)) {
	                	Intent login = new Intent("br.field7.pnuma.TwitterLogin");
	        			String verifier = Uri.parse(url).getQueryParameter(TwitterLogin.URL_TWITTER_OAUTH_VERIFIER);
	        			
	        			login.putExtra("verifier", verifier);
	        			login.putExtra("callback", true);
	        			// CLEAR_TOP removes this activity from above the waiting TwitterLogin,
	        			// which reads the callback extras in onCreate.
	        			login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        			startActivity(login);
	                } else {
	                	super.onPageStarted(view, url, favicon);
	                }
	            }
	           
                @Override
                public void onPageFinished(WebView view, String url) {
                	super.onPageFinished(view, url);
        			// Swaps the loader for the login view after each page finishes loading.
        			findViewById(R.id.loader).setVisibility(View.GONE);
        			findViewById(R.id.login).setVisibility(View.VISIBLE);
                }
	        });
		}
	}

	@Override
	public void requestAccessTokenComplete(AccessToken accessToken) { }
	
	@Override
	public void onBackPressed() {
		// TwitterLogin sees this flag in its onResume and closes as well.
		TwitterLogin.cancel = true;
		super.onBackPressed();
	}
}
