// Host adjustments for Robolectric, the app's host here; not app code. Robolectric's own shadows of
// TabHost, TabSpec, TabActivity and ActivityGroup record tabs but never start their content,
// Activity.getParent() answers null, LocalActivityManager trips over the SDK sandbox check with a null
// context, and NetworkInfo has no type name. These shadows, registered in robolectric.properties, let
// the app's own TabActivity / ActivityGroup code run as it does on a device.
package robohost;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

public class HostShadows {

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SandboxAuthorityShadow {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/** Calls through to the real TabHost. */
	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	/** Calls through to the real TabSpec. */
	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(Activity.class)
	public static class ActivityShadow extends ShadowActivity {
		@RealObject
		private Activity realActivity;

		@Implementation
		@Override
		protected Activity getParent() {
			return reflector(ActivityFields.class, realActivity).getParent();
		}
	}

	@ForType(Activity.class)
	interface ActivityFields {
		@Accessor("mParent")
		Activity getParent();
	}

	/** Calls through to the real ActivityGroup. */
	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ActivityShadow {
	}

	/** Calls through to the real TabActivity. */
	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ActivityGroupShadow {
	}

	/** Gives each connection its type's name. */
	@Implements(NetworkInfo.class)
	public static class NetworkInfoShadow extends ShadowNetworkInfo {
		@Implementation
		protected String getTypeName() {
			return getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "OTHER";
		}
	}
}
