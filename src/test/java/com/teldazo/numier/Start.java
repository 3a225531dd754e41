package com.teldazo.numier;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.teldazo.numier.activities.Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, the host that runs it here, and plays the steps given in
 * -Dsteps (";"-separated): "click TEXT", "type IDNAME TEXT" ("type - TEXT": the top dialog's
 * first text field), "item IDNAME POS", "scan TEXT" (the QR scanner's answer), "back". After each step it lets background work finish, follows
 * started activities, prints what is on screen and writes target/screens/NN.png.
 * Its name keeps Surefire from running it with the tests: mvn -q test -Dtest=Start -Dsteps="...".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Start {

	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private static final List<HttpServer> servers = new ArrayList<HttpServer>();
	private static final ExecutorService background = Executors.newSingleThreadExecutor();
	private static final AtomicInteger pending = new AtomicInteger();
	private static Activity scanRequester;
	private static Intent scanIntent;

	@Test
	public void start() throws Exception {
		launch();
		show(0, "start");
		String steps = System.getProperty("steps", "");
		int n = 1;
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.isEmpty()) {
				continue;
			}
			play(step);
			settle();
			show(n++, step);
		}
	}

	/** Starts the launcher activity on wifi, as the app's own start, and lets it settle. */
	public static Activity launch() throws InterruptedException {
		trackTasks();
		onWifi();
		stack.clear();
		stack.add(Robolectric.buildActivity(Welcome.class).setup());
		settle();
		return current();
	}

	/** The handheld is on the restaurant's wifi. */
	public static void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Starts the till server stand-in (stubs/TillServer.java) on a free loopback port, with the
	 * key stored as the app stores it, and answers its url ("http://127.0.0.1:PORT").
	 */
	public static String startServer() throws Exception {
		HttpServer server = (HttpServer) Class.forName("TillServer").getMethod("start", int.class, String.class).invoke(null, 0, "stubs/till-data.json");
		servers.add(server);
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Stops the stand-ins that startServer started. */
	public static void stopServers() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		servers.clear();
	}

	/** The activity on top. */
	public static Activity current() {
		return stack.get(stack.size() - 1).get();
	}

	/** Recreates the activity on top as a rotation does (its fragments restored from the saved state). */
	public static void rotate() throws InterruptedException {
		stack.get(stack.size() - 1).recreate();
		settle();
	}

	public static void play(String step) {
		String[] p = step.split(" ", 2);
		String arg = p.length > 1 ? p[1] : "";
		if (p[0].equals("click")) {
			View v = find(arg);
			if (v == null) {
				throw new IllegalStateException("No visible view with text: " + arg);
			}
			click(v);
		} else if (p[0].equals("type")) {
			String[] a = arg.split(" ", 2);
			View field = a[0].equals("-") ? firstField(topDialog().getWindow().getDecorView()) : byId(a[0]);
			((TextView) field).setText(a.length > 1 ? a[1] : "");
		} else if (p[0].equals("item")) {
			String[] a = arg.split(" ");
			AdapterView<?> list = (AdapterView<?>) byId(a[0]);
			int pos = Integer.parseInt(a[1]);
			if (list instanceof Spinner) {
				list.setSelection(pos);
			} else {
				View child = list.getChildAt(pos - list.getFirstVisiblePosition());
				list.performItemClick(child, pos, list.getAdapter().getItemId(pos));
			}
		} else if (p[0].equals("scan")) {
			if (scanRequester == null) {
				throw new IllegalStateException("Nobody asked for a scan");
			}
			shadowOf(scanRequester).receiveResult(scanIntent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", arg));
			scanRequester = null;
		} else if (p[0].equals("back")) {
			Dialog dialog = topDialog();
			if (dialog != null) {
				dialog.onBackPressed();
			} else {
				current().onBackPressed();
			}
		} else {
			throw new IllegalArgumentException("Unknown step: " + step);
		}
	}

	/**
	 * Clicks a view as a finger would: a clickable view (a button, a check box, a tab) takes the
	 * click itself; a label takes it to the clickable view around it or, inside a list or grid,
	 * to its item through the AdapterView.
	 */
	public static void click(View v) {
		while (!v.isClickable() && v.getParent() instanceof View) {
			if (v.getParent() instanceof AdapterView && !(v.getParent() instanceof Spinner)) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int pos = list.getPositionForView(v);
				list.performItemClick(v, pos, list.getAdapter().getItemId(pos));
				return;
			}
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** AsyncTasks run one after another, as Android runs them, and settle() knows when they are done. */
	private static void trackTasks() {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(final Runnable task) {
				pending.incrementAndGet();
				background.execute(new Runnable() {
					public void run() {
						try {
							task.run();
						} finally {
							pending.decrementAndGet();
						}
					}
				});
			}
		});
	}

	/** Lets background work and the main looper finish, then follows started and finished activities. */
	public static void settle() throws InterruptedException {
		trackTasks();
		for (int quiet = 0, i = 0; quiet < 3 && i < 600; i++) {
			// The clock moves on, so that animations (a ViewPager's scroll to a tab) end.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			boolean busy = pending.get() > 0 || follow();
			quiet = busy ? 0 : quiet + 1;
			Thread.sleep(busy ? 50 : 10);
		}
	}

	private static boolean follow() {
		boolean moved = false;
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			moved = true;
			if (next.getComponent() == null) {
				// Another program's request, e.g. the QR scanner: answered by the "scan" step.
				scanRequester = current();
				scanIntent = next;
				continue;
			}
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
					for (int i = 0; i < stack.size(); i++) {
						if (stack.get(i).get().getClass() == c) {
							while (stack.size() > i) {
								stack.remove(i).pause().stop().destroy();
							}
						}
					}
				}
				stack.add(Robolectric.buildActivity(c, next).setup());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
			Activity a = stack.get(i).get();
			if (a.isFinishing()) {
				moved = true;
				stack.remove(i).pause().stop().destroy();
				if (i > 0 && i == stack.size()) {
					Activity caller = stack.get(i - 1).get();
					shadowOf(caller).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
				}
			}
		}
		return moved;
	}

	public static Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** A visible view showing this text (or with this content description), on the top dialog first. */
	public static View find(String text) {
		Dialog dialog = topDialog();
		View v = dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
		return v != null ? v : find(current().getWindow().getDecorView(), text);
	}

	private static View find(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		boolean same = (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()))
				|| text.equals(String.valueOf(v.getContentDescription()));
		return same ? v : null;
	}

	/** The first text field in a dialog's views, for fields made in code without an id. */
	private static View firstField(View v) {
		if (v instanceof EditText) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = firstField(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static View byId(String name) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.teldazo.numier");
		Dialog dialog = topDialog();
		View v = dialog == null ? null : dialog.findViewById(id);
		return v != null ? v : current().findViewById(id);
	}

	private static void show(int n, String step) throws Exception {
		StringBuilder out = new StringBuilder("== " + n + ": " + step + " ==\n");
		out.append("Pantalla: ").append(current().getClass().getSimpleName()).append('\n');
		texts(current().getWindow().getDecorView(), out);
		Dialog dialog = topDialog();
		if (dialog != null) {
			out.append("Diálogo:\n");
			texts(dialog.getWindow().getDecorView(), out);
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			out.append("Último aviso: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		System.out.print(out);

		View root = current().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		if (dialog != null) {
			View top = dialog.getWindow().getDecorView();
			canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
			top.draw(canvas);
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream png = new FileOutputStream(new File(dir, String.format("%02d.png", n)));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
	}

	private static void texts(View v, StringBuilder out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			boolean button = v.isClickable() || v.getParent() instanceof AdapterView;
			out.append(button ? "  [" : "  ").append(((TextView) v).getText()).append(button ? "]\n" : "\n");
		} else if (v.getContentDescription() != null && v.isClickable()) {
			out.append("  [").append(v.getContentDescription()).append("]\n");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
