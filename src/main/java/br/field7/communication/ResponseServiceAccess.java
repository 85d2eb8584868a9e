package br.field7.communication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the outcome of one server call. Until a setter changes them, the fields describe a failed
 * connection.
 */
public class ResponseServiceAccess {
	
	private int status;
	private String statusText;
	private String content;
	private JSONObject json;
	private String url;
	
	/**
	 * Creates a new {@link ResponseServiceAccess}, setting the atributes characterized by NO_CONNECTION
	 */
	public ResponseServiceAccess(){
		status = -1;
		statusText = "NO_CONNECTION";
		content = new String();
		json = null;
	}

	/**
	 * Returns Request Code accessing the Server (Ex: 200 OK)
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Sets the new request Code
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns Message Code accessing the Server (Ex: OK)
	 */	
	public String getStatusText() {
		return statusText;
	}

	/**
	 * Sets the new message Code
	 */
	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	/**
	 * Returns content string received from the Server. Media type of this content is plain text. Also could be a JSON String.
	 */
	public String getContent() {
		return content;
	}

	/**
	 * Sets the content string. If it contains an error from the Server ("ErrorCode"), it is parsed as a JSONObject and
	 * {@link #status} and {@link #statusText} are taken from it; any other non-empty content sets status 200 OK.
	 */
	public void setContent(String content) {
		this.content = content;
		
		// Null, empty or "NO_CONNECTION" content leaves status, statusText and json as they were.
		if( this.content != null && (this.content.length() > 0) && !(this.content.equals("NO_CONNECTION"))){
			if( this.content.equals("HTTP_OK") ){
				status = 200;
				statusText = "OK";
			}else{
				// verifica se é JSON
				try {
					// Only content containing "ErrorCode" is parsed as JSON. On a JSONException
					// the trace is only printed: fields assigned before the failing step keep
					// their new values, and the rest keep their old ones.
					if(this.content.contains("ErrorCode")) {
						this.json = new JSONObject(this.content);
						status = this.json.getInt("ErrorCode");
						statusText = this.json.getString("ErrorMessage");
					} else {
						status = 200;
						statusText = "OK";
					}
										
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
        
        /**
         * The address of the call this response answers.
         */
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Stays null unless setContent parsed an error body.
         */
        public JSONObject getJSON() {
            return this.json;
        }

}
