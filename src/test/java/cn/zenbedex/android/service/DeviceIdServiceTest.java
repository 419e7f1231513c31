/*
 * Drives the vendor id binders against services registered in Robolectric. serve registers an
 * IBinder for the intent a binder builds, so a later bindService on that intent connects to it;
 * idle advances the main looper clock so scheduled attempts run. The first test has a Lenovo
 * device read ids through the ZUI service after a retry, then uses AsusDeviceIdBinder directly.
 * The second shows that an unmatched manufacturer binds nothing and that attempts against an
 * unsupported or throwing service stop at BaseServiceBinder.MAX_ATTEMPTS.
 */
package cn.zenbedex.android.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import asus.AsusDeviceIdService;
import cn.zenbedex.android.service.binding.ServiceBinder;
import cn.zenbedex.android.service.binding.ServiceRemote;
import cn.zenbedex.android.service.binding.vendor.AsusDeviceIdBinder;
import cn.zenbedex.android.service.binding.vendor.ZuiDeviceIdBinder;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import zui.ZuiDeviceIdService;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects, in call order, each binder handed to the listener of the AsusDeviceIdBinder
     * instances.
     */
    private final List<ServiceRemote> results = new ArrayList<>();

    private void serve(ServiceBinder binder, IBinder service) {
        Intent intent = binder.createIntent();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void vendorBindersReadIdsThroughProxiesAndRetry() {
        ShadowBuild.setManufacturer("Lenovo");
        BaseServiceBinder base = new BaseServiceBinder(app);
        base.start();
        idle(1); // bound, but no service yet: unsupported
        assertNull(base.getIds());
        // The service appears only after the first attempt found nothing; the three seconds that
        // follow let a retry bind it.
        serve(new ZuiDeviceIdBinder(app, null), new ZuiDeviceIdService(true, "z-o", app.getPackageName(), "z-v", null));
        idle(3);
        // Map.of equality means exactly these two keys: the null last argument of the
        // ZuiDeviceIdService adds no entry.
        assertEquals(Map.of("oaid", "z-o", "vaid", "z-v"), base.getIds());

        AsusDeviceIdBinder asus = new AsusDeviceIdBinder(app, results::add);
        serve(asus, new AsusDeviceIdService(true, "a-o", "a-v", "a-a"));
        asus.startBinding();
        // When binding succeeds, the listener is not called inside startBinding; the connection is
        // delivered only once the looper runs.
        assertTrue(results.isEmpty());
        idle(0);
        assertEquals(List.of(asus), results);
        assertTrue(asus.isSupported());
        assertEquals(List.of("a-o", "a-v", "a-a"), Arrays.asList(asus.getOaid(), asus.getVaid(), asus.getAaid()));

        AsusDeviceIdBinder refused = new AsusDeviceIdBinder(app, results::add);
        shadowOf(app).declareComponentUnbindable(refused.createIntent().getComponent());
        // With bindService refused, the listener already holds this binder right after
        // startBinding, with no idle needed.
        refused.startBinding();
        assertEquals(List.of(asus, refused), results);
        assertFalse(refused.isSupported());
        assertNull(refused.getOaid());
    }

    @Test
    public void otherDevicesBindNothingAndRetriesAreBounded() {
        ShadowBuild.setManufacturer("Other");
        BaseServiceBinder none = new BaseServiceBinder(app);
        none.start();
        // Even after sixty seconds no connection was made for this manufacturer.
        idle(60);
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());

        ShadowBuild.setManufacturer("ASUS");
        serve(new AsusDeviceIdBinder(app, null), new AsusDeviceIdService(false, "a-o", null, null));
        BaseServiceBinder unsupported = new BaseServiceBinder(app);
        unsupported.start();
        idle(60);
        // each retry releases the bind before it: only the last stays bound
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // Unbound connections accumulate for the whole application: of MAX_ATTEMPTS attempts, the
        // first MAX_ATTEMPTS - 1 were released.
        assertEquals(BaseServiceBinder.MAX_ATTEMPTS - 1, shadowOf(app).getUnboundServiceConnections().size());
        assertNull(unsupported.getIds());

        shadowOf(app).setThrowInBindService(new SecurityException()); // no answer at all
        BaseServiceBinder silent = new BaseServiceBinder(app);
        silent.start();
        idle(60);
        // The list keeps growing across binders: the throwing case adds another MAX_ATTEMPTS - 1
        // releases to the earlier ones.
        assertEquals(2 * (BaseServiceBinder.MAX_ATTEMPTS - 1), shadowOf(app).getUnboundServiceConnections().size());
        assertNull(silent.getIds());
    }
}
