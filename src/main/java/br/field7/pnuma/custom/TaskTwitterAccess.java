/*
 * Runs one of three Twitter steps on a background thread, chosen by the constructor: fetching an
 * OAuth request token, exchanging it with a verifier for an access token, or posting a status with
 * the stored user token. The token results go to the activity, which must implement
 * OnTaskTwitterComplete, and a posted status goes to the TwitterPostDialog listener. Exceptions
 * are only printed, so a failed or offline step hands null to its callback.
 */
package br.field7.pnuma.custom;

import android.os.AsyncTask;

import br.field7.Utils;
import br.field7.pnuma.TwitterLogin;
import br.field7.pnuma.custom.widget.TwitterPostDialog;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class TaskTwitterAccess extends AsyncTask<Void, Void, Void> {
    public enum TaskType {
        REQUEST_TOKEN,
        ACCESS_TOKEN,
        POST_UPDATE
    }
    
    private BaseFragmentActivity base;
    private OnTaskTwitterComplete listener;
	private TwitterPostDialog.OnEditStatusComplete postListener;
    private Twitter twitter;
    private RequestToken requestToken;
    private AccessToken accessToken;
    private TaskType taskType;
    private String verifier;
    private String status;
    private twitter4j.Status response;
    
    public TaskTwitterAccess(BaseFragmentActivity context, Twitter twitter) {
        this.base = context;
        this.listener = (OnTaskTwitterComplete) base;
        this.twitter = twitter;
        this.taskType = TaskType.REQUEST_TOKEN;
    }
    
    public TaskTwitterAccess(BaseFragmentActivity context, Twitter twitter, RequestToken rt, String verifier) {
        this.base = context;
        this.listener = (OnTaskTwitterComplete) base;
        this.verifier = verifier;
        this.twitter = twitter;
        this.taskType = TaskType.ACCESS_TOKEN;
        this.requestToken = rt;
    }

    /**
     * This constructor leaves listener and twitter unset; the post step builds its own Twitter
     * instance and reports only to postListener.
     */
    public TaskTwitterAccess(BaseFragmentActivity context, TwitterPostDialog.OnEditStatusComplete listener, String status) {
		this.base = context;
		this.postListener = listener;
		this.status = status;
		this.taskType = TaskType.POST_UPDATE;
	}

	@Override
    protected Void doInBackground(Void... params) {
        if (Utils.isConnected(this.base.getApplicationContext()))
            try {
                if (this.taskType == TaskType.REQUEST_TOKEN) {
                    // When the preference says the user is already logged in, no token is fetched
                    // and the callback receives null.
                    if (!base.getPrefBoolean("br.field7.pnuma.TWITTER_LOGGED"))
                        requestToken = twitter.getOAuthRequestToken(TwitterLogin.TWITTER_CALLBACK_URL);
                }
                else if (this.taskType == TaskType.ACCESS_TOKEN)
                    accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                else if (this.taskType == TaskType.POST_UPDATE) {
                    ConfigurationBuilder cb = new ConfigurationBuilder();
            		cb.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
            		cb.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");

                    // The user token and secret come from preferences saved earlier; together with
                    // the consumer credentials above, they authorize the post.
                    accessToken = new AccessToken(base.getPrefString("br.field7.pnuma.OAUTH_TOKEN"), base.getPrefString("br.field7.pnuma.OAUTH_TOKEN_SECRET"));
                    
                    // twitter is reassigned to an instance authorized with that token; this task
                    // type never receives one from its constructor.
                    twitter = new TwitterFactory(cb.build()).getInstance(accessToken);
                    response = twitter.updateStatus(status);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        
        return null;
    }
    
    @Override
    protected void onPostExecute(Void unused) {
        if (this.taskType == TaskType.REQUEST_TOKEN)
            listener.requestTokenComplete(requestToken);
        else if (this.taskType == TaskType.ACCESS_TOKEN)
            listener.requestAccessTokenComplete(accessToken);
        else if (this.taskType == TaskType.POST_UPDATE)
        	postListener.postUpdateComplete(response);
    }
}
