package de.sysavel.IMOrder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.entities.Country;
import de.sysavel.IMOrder.model.AsyncHttpClient;
import de.sysavel.IMOrder.model.IMService;
import com.google.zxing.client.android.ScannerGroup;
import de.sysavel.IMOrder.ui.basket.BasketGroup;
import de.sysavel.IMOrder.ui.login.GlobalLoginActivity;
import de.sysavel.IMOrder.ui.search.SearchGroup;
import de.sysavel.IMOrder.ui.tracking.TrackingGroup;
import de.sysavel.IMOrder.ui.start.CountrySelectionActivity;
import de.sysavel.IMOrder.ui.start.IMMobileTabActivity;
import de.sysavel.IMOrderGlobal.R;
import kankan.wheel.widget.WheelView;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import stubserver.StubServer;

/** Starts the replacement server in-process on a free port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// The app's singletons live in static fields, which outlast a test in Robolectric's sandbox.
		for (Class<?> type : new Class<?>[] { IMService.class, IMApplication.class }) {
			Field instance = type.getDeclaredField("sharedInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		SearchGroup.group = null;
		BasketGroup.group = null;
		TrackingGroup.group = null;
		ScannerGroup.group = null;
		server = StubServer.start(0, Paths.get("stubs/server/data.txt"));
		System.setProperty("imorder.server", "http://127.0.0.1:" + server.port());
	}

	@After
	public void stopServer() {
		// Requests still running would answer into the next test's main looper: they finish in this one.
		awaitRequests();
		System.clearProperty("imorder.server");
		server.stop();
	}

	public static final String PASSWORD = "secret1";
	protected ActivityController<GlobalLoginActivity> launcher;

	/** Opens the launcher activity as Android does. */
	protected GlobalLoginActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		launcher = Robolectric.buildActivity(GlobalLoginActivity.class, intent).setup();
		return launcher.get();
	}

	/** Chooses a country on the launcher's country wheel, then comes back to the login form. */
	protected void pickCountry(String name) {
		chooseCountry(launcher.get(), R.id.countrySelectionButton, name);
		launcher.pause().stop().restart().start().resume();
	}

	/** Chooses a country on the wheel that the given screen's country button opens. */
	protected static void chooseCountry(Activity from, int buttonId, String name) {
		from.findViewById(buttonId).performClick();
		Intent next = nextStarted(from, CountrySelectionActivity.class);
		CountrySelectionActivity picker = Robolectric.buildActivity(CountrySelectionActivity.class, next).setup().get();
		WheelView wheel = (WheelView) picker.findViewById(R.id.city);
		waitFor(() -> wheel.getVisibility() == View.VISIBLE);
		while (true) {
			wheel.measure(0, 0);
			View item = findText(wheel, name);
			if (item != null) {
				item.performClick();
				break;
			}
			wheel.getChildAt(wheel.getChildCount() - 1).performClick();
		}
		picker.findViewById(R.id.btndone).performClick();
		waitFor(picker::isFinishing);
	}

	/** Sets the app's country without the launcher, for the cases that read a reply directly. */
	protected static void setCountry(String id, String environment) {
		Country country = new Country();
		country.setCountryId(id);
		country.setEnvironmentType(environment);
		IMApplication.sharedInstance().setCountry(country);
	}

	/** Logs in from the launcher and opens the tab screen the login starts. */
	protected IMMobileTabActivity login(String country, String user) {
		launch();
		pickCountry(country);
		GlobalLoginActivity login = submit(user, PASSWORD);
		return Robolectric.buildActivity(IMMobileTabActivity.class, awaitStarted(login, IMMobileTabActivity.class)).setup().get();
	}

	/** Types the user id and password into the launcher's form and presses Log in. */
	protected GlobalLoginActivity submit(String user, String password) {
		GlobalLoginActivity login = launcher.get();
		((EditText) login.findViewById(R.id.userid)).setText(user);
		((EditText) login.findViewById(R.id.passwort)).setText(password);
		login.findViewById(R.id.LoginButton).performClick();
		return login;
	}

	/** Waits for the next activity of that class the given one starts. */
	protected static Intent awaitStarted(Activity from, Class<?> type) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(from, type)) != null);
		return next[0];
	}

	/** The next activity of that class the given one started, skipping others (the app tour). */
	protected static Intent nextStarted(Activity activity, Class<?> type) {
		Intent intent;
		while ((intent = shadow(activity).getNextStartedActivity()) != null)
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()))
				return intent;
		return null;
	}

	/** The activity's Robolectric shadow, whatever Activity subclass it is. */
	protected static ShadowActivity shadow(Activity activity) {
		return (ShadowActivity) Shadow.extract(activity);
	}

	/** The visible view showing exactly this text, or null. */
	protected static View findText(View view, String text) {
		return first(view, candidate -> candidate instanceof TextView && text.contentEquals(((TextView) candidate).getText()));
	}

	/** The first view of that type inside a view. */
	protected static <T extends View> T find(View view, Class<T> type) {
		return type.cast(first(view, type::isInstance));
	}

	/** The first view in the tree, depth first, that passes the test, or null. */
	private static View first(View view, Predicate<View> test) {
		if (test.test(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = first(((ViewGroup) view).getChildAt(i), test);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Runs the main looper until no request of the app is running and their answers are handled. */
	protected static void awaitRequests() {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread instanceof AsyncHttpClient));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds: the app's HTTP replies arrive on another thread. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts a screen shows, top to bottom. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			sb.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), sb);
	}

	protected static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}
}
