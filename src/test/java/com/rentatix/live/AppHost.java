/*
 * Runs one scripted session of the app inside a single JUnit test. run builds the device, servers
 * and preferences from system properties, launches the first component, and interleaves the
 * scripted steps with settle, which pumps the main looper and carries out every activity or
 * service start the app queued. activities is the back stack with the top last, stopped marks the
 * stopped ones, and callers links result requests; launch and reap keep all three in step with the
 * lifecycle calls they make. Services live in Robolectric's bound-service records, so starting and
 * binding reach one instance, and publish mirrors this state into ActivityManager.
 */
package com.rentatix.live;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import com.autoboy.live.LicenseServiceStandIn;
import com.rentatix.live.common.Constants;
import com.rentatix.live.common.YWM;
import com.rentatix.stub.BackendServer;
import com.rentatix.stub.YouTubeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Host runner, not a test: runs the app on Robolectric as Android would. It boots the application,
 * launches Main (or -Dstart=class, with -Dextras=k=v,... where v is true/false, 12 (int), 12L (long)
 * or text), then starts in turn every activity and service the app starts (a running singleTask
 * activity gets the intent in onNewIntent; a finished activity's result goes to the one that started
 * it for a result), may click -Dclick=a,b (view id names, the app's or android's, "long:name" to
 * long-press, or a shown text such as a list or menu item; "wait:N" runs the app N seconds), then go
 * to the home screen (-Dhome=true), then send -Dbroadcast=ACTION. The device has a back camera (its
 * MediaRecorder writes a clip's bytes: HostMediaRecorder; a snapshot gets a frame: HostCamera) and 4 GB of free storage and may hold a
 * Google account (-Daccount=name), the pro app (-Dpro=true; its licence service is the stand-in,
 * which refuses), settings the user made (-Dprefs=k=v,... default preferences, v true/false or text)
 * and a GPS fix (-Dlocation=lat,lon). With -Dlive=false the YouTube channel has live streaming off
 * until the live sign-up screen opens (the user turns it on in its web pages, which do not load
 * here). It prints the log and the toasts and writes each screen and each window added through
 * WindowManager to target/screens/NN-Name.png. The backend and YouTube stand-in servers run on
 * 127.0.0.1 and the app's settings point at them; the backend is also the JVM's http proxy, for the
 * app's fixed plain-http addresses.
 * Run: mvn -q test -Dtest=AppHost -Dstart=... (-Dtests='com/rentatix/live/AppHost.java' to compile only this).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { HostMediaRecorder.class, HostCamera.class })
public class AppHost {

	private final Application app = RuntimeEnvironment.getApplication();
	// Back stack in start order, with the top screen last. Each controller drives one activity's
	// lifecycle and is removed by reap once that activity finishes.
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	// Activities taken through stop. launch and reap check this set so that they call restart
	// before resuming an activity that comes back to the front.
	private final Set<Activity> stopped = new HashSet<Activity>();
	// An entry is removed when the started activity is reaped. Its result goes to the caller only
	// if that caller is not finishing.
	private final Map<Activity, Activity> callers = new HashMap<Activity, Activity>(); // started for a result -> by
	private final File screens = new File("target/screens");
	// Prefix of each PNG, incremented only when a file is written, so file names sort in the order
	// the screens appeared.
	private int screenNo;
	// Last toast count seen; when several toasts appear within one settle round, only the latest
	// text is printed.
	private int toastCount;
	private int startId;
	// True from the -Dhome step until the next launch; while it is set, publish reports no running
	// task.
	private boolean home;
	private YouTubeServer youtube;
	// Matched with filterEquals in startService. The bind registered in run answers the intents
	// equal to it.
	private final Intent licence = new Intent("com.autoboy.live.LicenseService").setPackage(Constants.AUTOBOY_UNLOCK_PACKAGENAME);

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		// Makes Robolectric bind real service objects; records() reads the structure that holds
		// them.
		System.setProperty("robolectric.bindRealServices", "true");
		screens.mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 1 << 20 blocks of ShadowStatFs's 4096 bytes each, given as total, free and available
		// counts: 1,048,576 × 4096 bytes = 4 GiB.
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20); // 4 GB free
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		// Both servers start before the try, and the finally stops them even when a step throws.
		BackendServer backend = new BackendServer();
		youtube = new YouTubeServer();
		try {
			YWM.setServerUrl(backend.getUrl());
			backend.useAsHttpProxy(); // the fixed plain-http addresses: admin servers, geocoder
			// Any value other than exactly "false", or no property at all, leaves live streaming
			// on.
			youtube.setLiveEnabled(!"false".equals(System.getProperty("live")));
			// All preference writes go into this one editor and a single commit, so the app reads
			// them at its first launch.
			SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(app).edit().putString("youtube_root_url", youtube.getRootUrl());
			String settings = System.getProperty("prefs", "");
			for (String kv : settings.isEmpty() ? new String[0] : settings.split(",")) {
				// Splits at the first '=', so a value may hold '=' but never ','; an entry without
				// '=' throws. Only true/false become booleans here: "q=720" is stored as the
				// string "720".
				String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
				if (v.equals("true") || v.equals("false")) prefs.putBoolean(k, Boolean.parseBoolean(v));
				else prefs.putString(k, v);
			}
			prefs.commit();
			if (System.getProperty("location") != null) {
				String[] latLon = System.getProperty("location").split(",");
				Location fix = new Location(LocationManager.GPS_PROVIDER);
				fix.setLatitude(Double.parseDouble(latLon[0]));
				fix.setLongitude(Double.parseDouble(latLon[1]));
				fix.setTime(System.currentTimeMillis());
				shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
			}
			if (System.getProperty("account") != null) {
				shadowOf(AccountManager.get(app)).addAccount(new Account(System.getProperty("account"), "com.google"));
			}
			if (Boolean.getBoolean("pro")) {
				PackageInfo pro = new PackageInfo();
				pro.packageName = Constants.AUTOBOY_UNLOCK_PACKAGENAME;
				shadowOf(app.getPackageManager()).installPackage(pro);
			}
			// Every bind to an intent equal to licence is answered by the binder passed here,
			// under this component name.
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(licence,
					new ComponentName("com.autoboy.live", "com.autoboy.live.LicenseService"), new LicenseServiceStandIn());

			// A -Dstart class name is resolved inside the app's package; the default is Main.
			Intent start = new Intent().setClassName(app, System.getProperty("start", Main.class.getName()));
			String extras = System.getProperty("extras", "");
			for (String kv : extras.isEmpty() ? new String[0] : extras.split(",")) {
				// The value's pattern picks the type: "n=12" gives an Integer, "n=12L" a Long,
				// "n=-3" an Integer, "on=true" a boolean, and "v=1.5" or "v=12l" stay strings.
				String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
				if (v.equals("true") || v.equals("false")) start.putExtra(k, Boolean.parseBoolean(v));
				else if (v.matches("-?\\d+L")) start.putExtra(k, Long.parseLong(v.substring(0, v.length() - 1)));
				else if (v.matches("-?\\d+")) start.putExtra(k, Integer.parseInt(v));
				else start.putExtra(k, v);
			}
			try {
				// getActivityInfo throws NameNotFoundException when the class is not a declared
				// activity, and the component is then started as a service.
				app.getPackageManager().getActivityInfo(start.getComponent(), 0);
				launch(start);
			} catch (PackageManager.NameNotFoundException e) {
				startService(start);
			}
			settle();
			// An empty property splits to one empty string, which the isEmpty test skips.
			for (String id : System.getProperty("click", "").split(",")) {
				if (id.startsWith("wait:")) {
					System.out.println("HOST wait " + id.substring(5) + " s");
					// For example, wait:5 keeps settling for at least 5000 ms of real time.
					settle(1000L * Integer.parseInt(id.substring(5)));
				} else if (!id.isEmpty()) {
					click(id);
					settle();
				}
			}
			if (Boolean.getBoolean("home") && top() != null) {
				System.out.println("HOST home screen");
				// Calls userLeaving, pause and stop, as when the user presses Home. The activity
				// stays in the list and is marked stopped.
				controller(top()).userLeaving().pause().stop();
				stopped.add(top());
				home = true;
				publish();
				settle();
			}
			if (System.getProperty("broadcast") != null) {
				System.out.println("HOST broadcast " + System.getProperty("broadcast"));
				app.sendBroadcast(new Intent(System.getProperty("broadcast")));
				settle();
			}
		} finally {
			backend.stop();
			youtube.stop();
		}
	}

	private void settle() throws Exception {
		settle(0);
	}

	/**
	 * Runs the looper and the background threads for at least the given real time and until the app
	 * starts nothing more (at most 30 s of its time, since a recording restarts the widget service
	 * every second), then writes the screens.
	 */
	private void settle(long millis) throws Exception {
		long until = System.currentTimeMillis() + millis;
		// Loops while real time remains, then until there are 10 quiet rounds in a row or 150
		// rounds in all. Rounds in the timed part count toward the 150, so after wait:60 the loop
		// ends as soon as the time is up, busy or not. With nothing to do, settle(0) ends after 10
		// rounds: about 0.5 s of real time and 2 s of looper time.
		for (int quiet = 0, round = 0; System.currentTimeMillis() < until || quiet < 10 && round < 150; round++) {
			Thread.sleep(50);
			// Advances the looper clock by 200 ms and runs every task due in that span, including
			// delayed posts.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			printToasts();
			boolean busy = false;
			Intent intent;
			// Robolectric queues each startService and startActivity instead of running it.
			// Draining the queues here starts them, and any such start keeps the loop going.
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				startService(intent);
				busy = true;
			}
			// Stops are applied but do not count as activity; stopService keeps a service that
			// still has connections.
			while ((intent = shadowOf(app).getNextStoppedService()) != null) {
				stopService(intent.getComponent());
			}
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				launch(intent);
				busy = true;
			}
			busy |= reap();
			quiet = busy ? 0 : quiet + 1;
		}
		writeScreens();
	}

	private void printToasts() {
		if (ShadowToast.shownToastCount() != toastCount) {
			toastCount = ShadowToast.shownToastCount();
			System.out.println("HOST toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private void launch(Intent intent) throws Exception {
		ComponentName cn = intent.getComponent();
		// Implicit intents and other apps' components are only printed.
		if (cn == null || !app.getPackageName().equals(cn.getPackageName())) {
			System.out.println("HOST outside the app: " + intent.getAction() + " " + intent.toUri(0)); // with its whole data, which the intent's own text hides
			return;
		}
		System.out.println("HOST start activity " + intent);
		Activity top = stopped.contains(top()) ? null : top(); // none when home is in front
		// The old top is paused before the new screen is created and stopped only after it is
		// shown, in Android's order.
		if (top != null) {
			controller(top).pause();
		}
		ActivityController<? extends Activity> c = null;
		// The scan keeps the last matching, unfinished instance, so with duplicates the one
		// nearest the top wins.
		if (app.getPackageManager().getActivityInfo(cn, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
			for (ActivityController<? extends Activity> a : activities) {
				c = a.get().getComponentName().equals(cn) && !a.get().isFinishing() ? a : c;
			}
		}
		if (c != null) { // running: Android closes the screens above it and hands it the intent
			System.out.println("HOST new intent to the running " + cn.getShortClassName());
			for (ActivityController<? extends Activity> above : activities.subList(activities.indexOf(c) + 1, activities.size())) {
				// finish() only marks these activities; reap destroys them in the next settle
				// round.
				above.get().finish();
			}
			activities.remove(c);
			activities.add(c);
			c.newIntent(intent);
			// restart runs only when it had been stopped; one that was merely paused goes straight
			// to resume.
			if (stopped.remove(c.get())) {
				c.restart();
			}
			c.resume();
		} else {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
			c = Robolectric.buildActivity(cls, intent);
			activities.add(c);
			// Robolectric records the request code of each startActivityForResult, keyed by the
			// intent's filter identity; a code of 0 or more marks a result request.
			Object request = ((Map<?, ?>) field(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "intentRequestCodeMap"))
					.get(new Intent.FilterComparison(intent));
			if (top != null && request != null && (Integer) field(request, "requestCode") >= 0
					&& (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) { // none from a new task (PendingIntents)
				callers.put(c.get(), top);
			}
			if (cls.getSimpleName().equals("CreateLiveChannelActivity")) {
				youtube.setLiveEnabled(true); // -Dlive=false: the user turns live on in the sign-up pages
			}
			c.setup();
		}
		home = false;
		write(c.get().getWindow().getDecorView(), c.get().getClass().getSimpleName());
		publish();
		// Skipped when a singleTask activity that was already on top received the new intent.
		if (top != null && top != c.get()) {
			controller(top).stop();
			stopped.add(top);
		}
	}

	/** Destroys finished activities and resumes the one below, destroys services that stopped. */
	private boolean reap() throws Exception {
		boolean changed = false;
		for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(activities)) {
			if (c.get().isFinishing()) {
				boolean wasTop = c.get() == top();
				activities.remove(c);
				IBinder token = c.get().getWindow().getAttributes().token;
				(stopped.remove(c.get()) ? c : c.pause().stop()).destroy();
				WindowManagerGlobal.getInstance().closeAll(token, c.get().getClass().getName(), "Activity"); // its leaked dialogs
				// True only when the finished activity was on top and the one now exposed had been
				// stopped: that activity restarts here and resumes after the result below.
				boolean back = wasTop && top() != null && stopped.remove(top());
				if (back) {
					controller(top()).restart();
				}
				Activity caller = callers.remove(c.get());
				if (caller != null && !caller.isFinishing()) { // its result, before the caller resumes
					System.out.println("HOST result " + shadowOf(c.get()).getResultCode() + " to " + caller.getLocalClassName());
					shadowOf(caller).receiveResult(c.getIntent(), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
				}
				if (back) {
					controller(top()).resume();
				}
				changed = true;
			}
		}
		// A service is destroyed once it has called stopSelf and no client is bound. The loop runs
		// over a copy because stopService removes records.
		for (Map.Entry<ComponentName, Object> e : new ArrayList<Map.Entry<ComponentName, Object>>(records().entrySet())) {
			Service s = service(e.getValue());
			if (shadowOf(s).isStoppedBySelf() && ((Set<?>) field(e.getValue(), "connections")).isEmpty()) {
				stopService(e.getKey());
				changed = true;
			}
		}
		publish();
		return changed;
	}

	/** Tells the app which of its services run and which of its activities is in front. */
	private void publish() throws Exception {
		List<ActivityManager.RunningServiceInfo> running = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (ComponentName cn : records().keySet()) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = cn;
			running.add(info);
		}
		ActivityManager am = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
		shadowOf(am).setServices(running);
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
		if (top() != null && !home) { // none of the app's screens in front while home is
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.topActivity = top().getComponentName();
			task.baseActivity = activities.get(0).get().getComponentName();
			tasks.add(task);
		}
		shadowOf(am).setTasks(tasks);
	}

	private Activity top() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
	}

	private ActivityController<? extends Activity> controller(Activity a) {
		for (ActivityController<? extends Activity> c : activities) {
			if (c.get() == a) return c;
		}
		return null;
	}

	// ===== services: one instance per component, shared with Robolectric's real bound services

	@SuppressWarnings("unchecked")
	private Map<ComponentName, Object> records() throws Exception {
		Object shadow = Shadow.extract(ShadowInstrumentation.getInstrumentation());
		// Reaches Robolectric's internal realBoundServices and its records map by field name.
		// startService and stopService change this live map, so it is the one place a service
		// instance is kept.
		return (Map<ComponentName, Object>) field(field(shadow, "realBoundServices"), "records");
	}

	private static Object field(Object o, String name) throws Exception {
		// Walks from the object's class up through its superclasses and returns the first field
		// with that name; when none has it, NoSuchFieldException names the field.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	private static Service service(Object record) throws Exception {
		return (Service) field(record, "service");
	}

	private void startService(Intent intent) throws Exception {
		ComponentName cn = intent.getComponent();
		if (licence.filterEquals(intent)) {
			return; // Robolectric lists each bind among the started services; the stand-in answers this one
		}
		if (cn == null || !app.getPackageName().equals(cn.getPackageName())) {
			System.out.println("HOST outside the app: " + intent);
			return;
		}
		Object record = records().get(cn);
		// An intent that equals one in this record's binders is treated as the echo of a bind and
		// is not started again.
		if (record != null && ((Map<?, ?>) field(record, "binders")).containsKey(new Intent.FilterComparison(intent))) {
			return; // Robolectric lists each bind among the started services
		}
		System.out.println("HOST start service " + intent);
		if (record == null) {
			// A missing record is built with Robolectric's own ServiceRecord constructor and
			// create method, then stored, so a later bind to this component finds the same service
			// object.
			Class<?> rc = Class.forName("org.robolectric.shadows.RealBoundServices$ServiceRecord");
			Constructor<?> ctor = rc.getDeclaredConstructor(ComponentName.class);
			ctor.setAccessible(true);
			record = ctor.newInstance(cn);
			Method create = rc.getDeclaredMethod("create");
			create.setAccessible(true);
			create.invoke(record);
			records().put(cn, record);
		}
		service(record).onStartCommand(new Intent(intent), 0, ++startId); // a copy: the app may change what it is handed
	}

	private void stopService(ComponentName cn) throws Exception {
		Object record = records().get(cn);
		// A service with live connections is left running; otherwise its record is removed before
		// onDestroy.
		if (record != null && ((Set<?>) field(record, "connections")).isEmpty()) {
			System.out.println("HOST stop service " + cn.getClassName());
			records().remove(cn);
			service(record).onDestroy();
		}
	}

	// ===== screens and clicks

	private List<View> windows() {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Application.WINDOW_SERVICE));
		// Every view added through WindowManager, including the activities' decor views, which
		// writeScreens filters out.
		return wm.getViews();
	}

	private void writeScreens() throws Exception {
		Activity top = top();
		// The top activity's screen is written first, then every other window that is shown.
		if (top != null && !top.isFinishing()) {
			write(top.getWindow().getDecorView(), top.getClass().getSimpleName());
		}
		for (View v : windows()) {
			boolean ofActivity = false;
			for (ActivityController<? extends Activity> c : activities) {
				ofActivity |= c.get().getWindow().peekDecorView() == v;
			}
			if (!ofActivity && v.isShown()) {
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				CharSequence title = lp instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) lp).getTitle() : null;
				String name = title == null || title.length() == 0 ? v.getClass().getSimpleName() : title.toString();
				// The name is taken from the window title: "pkg.ui.Menu$Popup" becomes
				// "window-Menu_Popup", cut after the last '.' and with '$' replaced by '_'.
				write(v, "window-" + name.substring(name.lastIndexOf('.') + 1).replaceAll("[^A-Za-z0-9_-]", "_"));
			}
		}
	}

	private void write(View v, String name) throws Exception {
		// Views not laid out yet, 0 or 1 pixel wide or high, are skipped without using a file
		// number.
		if (v.getWidth() <= 1 || v.getHeight() <= 1) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		// %02d pads the number to two digits, so the third file is "03-Main.png"; from 100 on the
		// number has three digits.
		File f = new File(screens, String.format("%02d-%s.png", ++screenNo, name));
		try (FileOutputStream out = new FileOutputStream(f)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("HOST screen " + f);
	}

	private void click(String name) {
		// The id name is looked up in the app's resources, then in android's. An id of 0 means
		// neither has it, and the name is then matched as shown text.
		String idName = name.replaceFirst("^long:", "");
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		id = id != 0 ? id : app.getResources().getIdentifier(idName, "id", "android");
		// The top activity's screen is searched first, then every WindowManager window, and the
		// first shown match is used.
		List<View> roots = new ArrayList<View>(windows());
		if (top() != null) {
			roots.add(0, top().getWindow().getDecorView());
		}
		for (View root : roots) {
			View v = id == 0 ? withText(root, idName) : root.findViewById(id);
			if (v != null && v.isShown()) {
				System.out.println("HOST click " + name);
				// Climbs to a clickable ancestor but stops below an AdapterView, so a tapped text
				// inside a list row ends on the row itself.
				while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
					v = (View) v.getParent(); // the list item or the clickable view that holds it, as a tap
				}
				if (name.startsWith("long:")) {
					v.performLongClick();
				} else if (v.getParent() instanceof AdapterView && !v.isClickable()) { // a row with its own listener takes the tap
					AdapterView<?> list = (AdapterView<?>) v.getParent();
					// getPositionForView gives the row's adapter position and getItemIdAtPosition
					// its id, which performItemClick passes to the item listener.
					int position = list.getPositionForView(v);
					list.performItemClick(v, position, list.getItemIdAtPosition(position));
				} else {
					v.performClick();
				}
				return;
			}
		}
		System.out.println("HOST no view shown with id or text " + idName);
	}

	private static View withText(View v, String text) {
		// Searches depth-first, parent before children. The text must equal the whole TextView
		// text, and hidden views never match.
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}
}
