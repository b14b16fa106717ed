// The start command's launcher (stubs/start), not app code: starts the replacement server, opens the app's
// launcher activity under Robolectric as Android would, prints the texts the screen shows and writes
// its picture to target/screen.png.
package robohost;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import de.sysavel.IMOrder.AppTestBase;
import de.sysavel.IMOrder.ui.login.GlobalLoginActivity;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The imorder.server property is set before the activity is built, and the main looper is idled
 * before the screen is read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(Integer.getInteger("port", 0), Paths.get("stubs/server/data.txt"));
		System.setProperty("imorder.server", "http://127.0.0.1:" + server.port());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		GlobalLoginActivity activity = Robolectric.buildActivity(GlobalLoginActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		System.out.println("---- screen ----\n" + AppTestBase.texts(screen) + "----------------");
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/screen.png");
		server.stop();
	}
}
