/*
 * Checks that OaidHeader.addOaid writes device ids into a JSON header only once a vendor id
 * service answers. The Lazy in OaidUtils' static BINDER field is emptied first and the device
 * reports ASUS. addOaid is then called before and after an AsusDeviceIdService is registered for
 * the intent AsusDeviceIdBinder builds, with the main looper idled in between so a later attempt
 * can bind.
 */
package app.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import asus.AsusDeviceIdService;
import cn.zenbedex.android.service.binding.vendor.AsusDeviceIdBinder;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OaidHeaderTest {
    @Test
    public void addOaidPutsTheDeviceIdsIntoTheHeader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((Lazy<?>) ReflectionHelpers.getStaticField(OaidUtils.class, "BINDER")).value = null;
        ShadowBuild.setManufacturer("ASUS");
        OaidHeader param = new OaidHeader(app, new ConfigStore(app));
        JSONObject header = new JSONObject();
        assertFalse(param.addOaid(header));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // no service: nothing
        assertFalse(param.addOaid(header));
        assertEquals(0, header.length());

        // The binder is built with no listener; it is only used here to produce the intent the
        // service is registered under.
        Intent intent = new AsusDeviceIdBinder(app, null).createIntent();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
            new AsusDeviceIdService(true, "o-1", "v-1", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // retried
        assertTrue(param.addOaid(header));
        JSONObject ids = header.getJSONObject("oaid");
        // Exactly two keys: the null last argument of the AsusDeviceIdService adds no entry.
        assertEquals(2, ids.length());
        assertEquals("o-1", ids.getString("oaid"));
        assertEquals("v-1", ids.getString("vaid"));
    }
}
