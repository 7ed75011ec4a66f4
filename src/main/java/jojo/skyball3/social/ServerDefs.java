package jojo.skyball3.social;

public class ServerDefs
{
	/**
	 * 30 * 1000 = 30000 ms, i.e. 30 seconds.
	 */
	public static final int POST_REQUEST_TIMEOUT_VALUE = 30 * 1000; //millisecond
	/**
	 * Ends in a slash, so the path names below carry none. The system property gameserver.url
	 * replaces it (e.g. http://127.0.0.1:8080/service/ for the stand-in server).
	 */
	public static final String SERVER_URL = System.getProperty("gameserver.url", "http://backend.example/service/");
	public static final String URL_PATH_REGISTER_USER = "register";
	public static final String URL_PATH_GET_SCORES = "getscores";
	public static final String URL_PATH_SET_SCORE = "setscore";
	public static final String URL_PATH_SEND_NOTIFICATION = "sendnotification";
	public static final String URL_PATH_REMOVE_NOTIFICATIONS = "removenotifications";
	public static final String URL_PATH_GET_NOTIFICATIONS = "getnotifications";
	
	public static final int NOTIFICATION_TYPE_SEND_LIFE = 1;
}
