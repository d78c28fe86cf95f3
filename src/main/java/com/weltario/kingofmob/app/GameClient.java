/*
 * Runs every server call on one background thread, one at a time and in the order given. Each
 * result is then posted to the main thread, where the JSON answer is copied into AppBase's static
 * fields by name through reflection and the caller's Callback hears the outcome. reload asks for
 * the state, while sync first sends all public Player fields. shutdown stops the thread and drops
 * any reply still queued, and the next getInstance starts a fresh client.
 */
package com.weltario.kingofmob.app;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * JSON over HTTP on a worker thread; answers go into AppBase on the main thread.
 */
public class GameClient {
	/**
	 * Always called on the main thread; error is null on success and holds an exception's text
	 * otherwise.
	 */
	public interface Callback {
		void onResult(boolean success, String error);
	}

	// The string resource server_url, set by the activities.
	public static String serverUrl;
	private static GameClient instance;
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Synchronized on the class, the same lock shutdown takes, so clearing and creating the
	 * instance never interleave.
	 */
	public static synchronized GameClient getInstance() {
		if (instance == null) {
			instance = new GameClient();
		}
		return instance;
	}

	public void reload(Callback callback) {
		// A GET with no body; its success is the only thing that sets AppBase.initialized.
		this.request("state", null, callback);
	}

	/**
	 * Copies every public field of the current player into JSON under its own name (gold 42
	 * becomes "gold":42) and POSTs it to sync. The answer is then applied like any other. A
	 * reflection failure is thrown to the caller instead of reaching the callback.
	 */
	public void sync(Callback callback) {
		JSONObject player = new JSONObject();
		try {
			for (Field field : AppBase.player.getClass().getFields()) {
				player.put(field.getName(), field.get(AppBase.player));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		this.request("sync", player.toString(), callback);
	}

	// No request runs after this; the next getInstance makes a new client.
	public void shutdown() {
		// Interrupts a request in progress; its reply, and any reply already posted, is dropped by
		// the isShutdown check in reply.
		this.worker.shutdownNow();
		synchronized (GameClient.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private void request(final String path, final String body, final Callback callback) {
		this.worker.execute(new Runnable() {
			public void run() {
				JSONObject answer = null;
				String error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection)new URL(serverUrl + path).openConnection();
					if (body != null) {
						conn.setDoOutput(true);
						OutputStream out = conn.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					// The \A delimiter makes next() return the whole body as one token.
					answer = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
				} catch (Exception e) {
					error = e.toString();
				}
				GameClient.this.reply(path, callback, answer, error);
			}
		});
	}

	private void reply(final String path, final Callback callback, final JSONObject answer, final String error) {
		this.handler.post(new Runnable() {
			public void run() {
				// A client shut down after the reply was queued no longer touches AppBase or calls
				// back.
				if (GameClient.this.worker.isShutdown()) {
					return;
				}
				try {
					if (answer != null) {
						// If fill throws part way, the fields set before it stay set and failure
						// is reported.
						fill(null, AppBase.class, answer);
						// Tutorial keeps its step private, so fill cannot reach it; the
						// tutorialStep key sets it, and when the key is absent the step tutorial
						// holds after fill stays.
						AppBase.tutorial.setStep(answer.optInt("tutorialStep", AppBase.tutorial.getStep()));
						AppBase.initialized |= path.equals("state");
					}
					callback.onResult(answer != null, error);
				} catch (Exception e) {
					// This also catches an exception thrown by the callback itself, which is then
					// called a second time with false.
					callback.onResult(false, e.toString());
				}
			}
		});
	}

	// Sets each public field of target (the static ones when target is null) that the JSON names.
	static Object fill(Object target, Class<?> type, JSONObject json) throws Exception {
		for (Field field : type.getFields()) {
			String name = field.getName();
			Class<?> fieldType = field.getType();
			// Skips keys the JSON lacks and fields of the wrong kind: static fields are filled
			// only when target is null, instance fields only otherwise.
			if (!json.has(name) || (target == null) != Modifier.isStatic(field.getModifiers())) {
				continue;
			} else if (json.isNull(name)) {
				field.set(target, null);
			} else if (fieldType == List.class) {
				JSONArray array = json.getJSONArray(name);
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					list.add(array.getString(i));
				}
				field.set(target, list);
			} else if (fieldType.isPrimitive() || fieldType == String.class) {
				// The boxed JSON value must match or widen to the field's type, or set throws.
				field.set(target, json.get(name));
			} else {
				// Any other type is built with its no-arg constructor and filled from a nested
				// object, recursively.
				field.set(target, fill(fieldType.newInstance(), fieldType, json.getJSONObject(name)));
			}
		}
		return target;
	}
}
