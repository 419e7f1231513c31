/*
 * ServiceProxy.query against a RemoteIdServiceStandIn returns the id stored for a package and two
 * names, and null when the names come swapped, so their order is part of the lookup.
 */
package cn.zenbedex.android.service.binding.vendor;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceProxyTest {
    @Test
    public void queryRoundTripsOverBinder() throws Exception {
        RemoteIdServiceStandIn service = new RemoteIdServiceStandIn();
        service.put("pkg", "first", "second", "id-1");
        ServiceProxy proxy = new ServiceProxy(service);
        assertEquals("id-1", proxy.query("pkg", "first", "second"));
        assertNull(proxy.query("pkg", "second", "first"));
    }
}
