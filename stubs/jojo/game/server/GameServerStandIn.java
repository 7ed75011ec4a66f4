// A stand-in for the game's server (not the real server): it answers the routes SocialManager
// posts to (register, getscores, setscore, sendnotification, removenotifications,
// getnotifications) on this machine, keeping players, scores and notifications in memory. It checks
// no token. Start it by hand with `java ... jojo.game.server.GameServerStandIn [port]` and run the
// game with -Dgameserver.url=<the url it prints>.
package jojo.game.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import jojo.game.server.common.NotificationInfo;
import jojo.game.server.common.UserInfo;
import jojo.skyball3.social.ServerDefs;

public class GameServerStandIn
{
	/**
	 * The same friend can send a player one life every 6 hours (the wait the game itself assumes).
	 */
	public static final long TIME_BETWEEN_TWO_LIVES_SENT = 1000L * 60 * 60 * 6;

	private int mPort;
	private HttpServer mServer = null;
	private Gson mGson = new Gson();
	// Players by appid + "/" + fid
	private HashMap<String, UserInfo> mUsers = new HashMap<String, UserInfo>();
	private ArrayList<NotificationInfo> mNotifications = new ArrayList<NotificationInfo>();
	// Time a life was last sent, by appid + "/" + from + "/" + to
	private HashMap<String, Long> mTimeLastLifeSent = new HashMap<String, Long>();
	private int mNextNotificationKey = 1;

	/**
	 * Port 0 takes a free port.
	 */
	public GameServerStandIn(int port)
	{
		mPort = port;
	}

	public static void main(String[] args) throws IOException
	{
		GameServerStandIn server = new GameServerStandIn((args.length > 0) ? Integer.parseInt(args[0]) : 0);
		server.Start();
		System.out.println("Game server stand-in at " + server.GetUrl() + " (run the game with -Dgameserver.url=" + server.GetUrl() + ")");
	}

	public void Start() throws IOException
	{
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), mPort), 0);
		mServer.createContext("/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				Answer(exchange);
			}
		});
		mServer.start();
	}

	public void Stop()
	{
		if (mServer != null)
		{
			mServer.stop(0);
			mServer = null;
		}
	}

	public int GetPort()
	{
		return mServer.getAddress().getPort();
	}

	/**
	 * The value for the gameserver.url setting: the routes are read from the last part of the path,
	 * so any folder works.
	 */
	public String GetUrl()
	{
		return "http://127.0.0.1:" + GetPort() + "/service/";
	}

	private synchronized void Answer(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String route = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> form = ReadForm(exchange);
		String answer;
		switch (route)
		{
			case ServerDefs.URL_PATH_REGISTER_USER:
				answer = Register(form);
				break;
			case ServerDefs.URL_PATH_GET_SCORES:
				answer = GetScores(form);
				break;
			case ServerDefs.URL_PATH_SET_SCORE:
				answer = SetScore(form);
				break;
			case ServerDefs.URL_PATH_SEND_NOTIFICATION:
				answer = SendNotification(form);
				break;
			case ServerDefs.URL_PATH_REMOVE_NOTIFICATIONS:
				answer = RemoveNotifications(form);
				break;
			case ServerDefs.URL_PATH_GET_NOTIFICATIONS:
				answer = GetNotifications(form);
				break;
			default:
				answer = null;
		}
		byte[] body = ((answer != null) ? answer : Error("Unknown route: " + route)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders((answer != null) ? 200 : 404, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * The posted form fields (application/x-www-form-urlencoded, ISO-8859-1 unless the request names
	 * a charset).
	 */
	private Map<String, String> ReadForm(HttpExchange exchange) throws IOException
	{
		String charset = "ISO-8859-1";
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.contains("charset="))
		{
			charset = contentType.substring(contentType.indexOf("charset=") + 8).trim();
		}
		String body = new String(exchange.getRequestBody().readAllBytes(), charset);
		HashMap<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&"))
		{
			int equal = pair.indexOf('=');
			if (equal > 0)
			{
				form.put(URLDecoder.decode(pair.substring(0, equal), charset), URLDecoder.decode(pair.substring(equal + 1), charset));
			}
		}
		return form;
	}

	private String Ok(String text, String name, long value)
	{
		LinkedHashMap<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("Ok", text);
		if (name != null)
		{
			answer.put(name, value);
		}
		return mGson.toJson(answer);
	}

	private String Error(String message)
	{
		LinkedHashMap<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("Error", message);
		return mGson.toJson(answer);
	}

	private static String Field(Map<String, String> form, String name)
	{
		String value = form.get(name);
		return (value == null) ? "" : value.trim();
	}

	/**
	 * The ids of a list like "id1,id2," (SocialManager ends each id with a comma), without repeats.
	 */
	private static LinkedHashSet<String> Ids(Map<String, String> form)
	{
		LinkedHashSet<String> ids = new LinkedHashSet<String>();
		for (String id : Field(form, "ids").split(","))
		{
			if (id.trim().length() > 0)
			{
				ids.add(id.trim());
			}
		}
		return ids;
	}

	private long TimeLeftBeforeNextLife(String appid, String from, String to)
	{
		Long timeLastSent = mTimeLastLifeSent.get(appid + "/" + from + "/" + to);
		if (timeLastSent == null)
		{
			return 0;
		}
		return Math.max(0, timeLastSent + TIME_BETWEEN_TWO_LIVES_SENT - System.currentTimeMillis());
	}

	private String Register(Map<String, String> form)
	{
		String appid = Field(form, "appid");
		String fid = Field(form, "fid");
		if (fid.length() == 0)
		{
			return Error("No player id");
		}
		Date now = new Date();
		UserInfo user = mUsers.get(appid + "/" + fid);
		if (user == null)
		{
			mUsers.put(appid + "/" + fid, new UserInfo(fid, appid, Field(form, "token"), now, now, now, 0));
			return Ok("registered", null, 0);
		}
		user.token = Field(form, "token");
		user.dateLastUpdate = now;
		user.dateLastUserValidation = now;
		return Ok("registered again", null, 0);
	}

	private String SetScore(Map<String, String> form)
	{
		String appid = Field(form, "appid");
		String fid = Field(form, "fid");
		int score;
		try
		{
			score = Integer.parseInt(Field(form, "score"));
		}
		catch (NumberFormatException e)
		{
			return Error("Invalid score");
		}
		if (fid.length() == 0)
		{
			return Error("No player id");
		}
		Date now = new Date();
		UserInfo user = mUsers.get(appid + "/" + fid);
		if (user == null)
		{
			user = new UserInfo(fid, appid, Field(form, "token"), now, now, now, 0);
			mUsers.put(appid + "/" + fid, user);
		}
		user.score = score;
		user.dateLastUpdate = now;
		return Ok("score recorded", null, 0);
	}

	/**
	 * The known players among the ids asked. The asking player's own entry carries the count of
	 * notifications waiting for him; each other one the time before the asking player can send him a
	 * life. Tokens and dates are not sent.
	 */
	private String GetScores(Map<String, String> form)
	{
		String appid = Field(form, "appid");
		String fid = Field(form, "fid");
		ArrayList<UserInfo> answer = new ArrayList<UserInfo>();
		for (String id : Ids(form))
		{
			UserInfo user = mUsers.get(appid + "/" + id);
			if (user != null)
			{
				UserInfo userAnswered = new UserInfo(user.fid, user.score);
				userAnswered.appid = user.appid;
				if (id.equals(fid))
				{
					long count = 0;
					for (NotificationInfo notification : mNotifications)
					{
						if (notification.to.equals(fid) && notification.appid.equals(appid))
						{
							count++;
						}
					}
					userAnswered.countNotificationReceived = count;
				}
				else
				{
					userAnswered.timeLeftForReceivingNewLifeFromThePlayer = TimeLeftBeforeNextLife(appid, fid, id);
				}
				answer.add(userAnswered);
			}
		}
		return mGson.toJson(answer.toArray(new UserInfo[0]));
	}

	private String SendNotification(Map<String, String> form)
	{
		String appid = Field(form, "appid");
		String fid = Field(form, "fid");
		String toid = Field(form, "toid");
		int type;
		try
		{
			type = Integer.parseInt(Field(form, "type"));
		}
		catch (NumberFormatException e)
		{
			return Error("Invalid notification type");
		}
		if (fid.length() == 0 || toid.length() == 0)
		{
			return Error("No player id");
		}
		if (type == NotificationInfo.NOTIFICATION_TYPE_SEND_LIFE)
		{
			if (TimeLeftBeforeNextLife(appid, fid, toid) > 0)
			{
				return Error("A life was already sent to this friend");
			}
			mTimeLastLifeSent.put(appid + "/" + fid + "/" + toid, System.currentTimeMillis());
		}
		NotificationInfo notification = new NotificationInfo(fid, toid, appid, type, new Date());
		notification.key = "" + (mNextNotificationKey++);
		mNotifications.add(notification);
		return Ok("sent", "timeLeftBeforeCanSendNextNotification", TimeLeftBeforeNextLife(appid, fid, toid));
	}

	/**
	 * Removes the notifications asked that were sent to the player, and counts the lives among them.
	 */
	private String RemoveNotifications(Map<String, String> form)
	{
		String appid = Field(form, "appid");
		String fid = Field(form, "fid");
		LinkedHashSet<String> ids = Ids(form);
		int countLives = 0;
		Iterator<NotificationInfo> it = mNotifications.iterator();
		while (it.hasNext())
		{
			NotificationInfo notification = it.next();
			if (ids.contains(notification.key) && notification.to.equals(fid) && notification.appid.equals(appid))
			{
				it.remove();
				if (notification.type == NotificationInfo.NOTIFICATION_TYPE_SEND_LIFE)
				{
					countLives++;
				}
			}
		}
		return Ok("removed", "count_life_notif_removed", countLives);
	}

	/**
	 * The notifications received by the player, of the type asked (all types for none or 0). The
	 * dates are not sent.
	 */
	private String GetNotifications(Map<String, String> form)
	{
		String appid = Field(form, "appid");
		String fid = Field(form, "fid");
		if (!"received".equals(Field(form, "request")))
		{
			return Error("Unknown request: " + Field(form, "request"));
		}
		int type = NotificationInfo.NOTIFICATION_TYPE_NONE;
		try
		{
			type = Integer.parseInt(Field(form, "type"));
		}
		catch (NumberFormatException e)
		{
		}
		ArrayList<NotificationInfo> answer = new ArrayList<NotificationInfo>();
		for (NotificationInfo notification : mNotifications)
		{
			if (notification.to.equals(fid) && notification.appid.equals(appid) && (type == NotificationInfo.NOTIFICATION_TYPE_NONE || notification.type == type))
			{
				NotificationInfo notificationAnswered = new NotificationInfo(notification.from, notification.to, notification.appid, notification.type, null);
				notificationAnswered.key = notification.key;
				answer.add(notificationAnswered);
			}
		}
		return mGson.toJson(answer.toArray(new NotificationInfo[0]));
	}
}
