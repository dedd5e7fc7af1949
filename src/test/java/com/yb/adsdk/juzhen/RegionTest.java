/*
 * Checks how the start-up sets InitManager.SAFE_CITY and what IpRegionUtil returns. The first test
 * has a geo server answering. The later tests point the geo host at a server whose city request
 * fails, so the lookup falls back to ip2region. There is no Host rule here: setUp resets the
 * statics, marks a later launch and clears IpRegionUtil.localIp, and tearDown stops whichever
 * servers a test started. The last test fixes the device address through the DeviceAddress shadow.
 */
package com.yb.adsdk.juzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.yb.adsdk.polyactivity.ExcuteInitActivity;
import com.yb.adsdk.polysdk.InitManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;

import stubs.server.GeoServer;
import stubs.server.StandInServer;
import ybad.IpRegionUtil;

/** Job 4: SAFE_CITY from the geo server's city, and from ip2region.db when the server fails. */
@RunWith(RobolectricTestRunner.class)
public class RegionTest {
    private GeoServer geo;
    private StandInServer down;

    @Before
    public void setUp() {
        StartFlow.resetProcess();
        StartFlow.laterLaunch();
        // Clears the address kept from an earlier lookup, so getLocalIp reflects only this test's
        // lookup.
        IpRegionUtil.localIp = "";
    }

    @After
    public void tearDown() {
        if (geo != null) {
            geo.stop();
        }
        if (down != null) {
            down.stop();
        }
    }

    /**
     * Launches the app, confirms the tips and reaches ExcuteInitActivity, then waits for the
     * region lookup to report.
     */
    private void launchToInit() throws InterruptedException {
        StartFlow flow = new StartFlow();
        flow.launch();
        flow.run(Duration.ofMillis(500));
        flow.tap(((AlertDialog) flow.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(flow.reached(ExcuteInitActivity.class));
        // the region lookup runs on a thread of its own
        for (int i = 0; i < 250 && !InitManager.haveGetCityMsg; i++) {
            Thread.sleep(20);
        }
        assertTrue(InitManager.haveGetCityMsg);
    }

    @Test
    public void theGeoServersCityDecidesTheSafeCity() throws Exception {
        geo = StartFlow.geoServer("198.51.100.7");
        launchToInit();
        assertTrue(InitManager.SAFE_CITY);
        assertEquals("198.51.100.7", IpRegionUtil.getLocalIp());

        // resetProcess clears haveGetCityMsg, so the second launch must run its own lookup instead
        // of passing the poll at once.
        StartFlow.resetProcess();
        geo.stop();
        // A geo server answering for another caller; its city is not allowed, so SAFE_CITY turns
        // false and is_safe_city is stored.
        geo = StartFlow.geoServer("192.0.2.30");
        launchToInit();
        assertFalse(InitManager.SAFE_CITY);
        // Read with a default of true, so false proves the launch wrote the key.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(InitManager.CONFIG, Context.MODE_PRIVATE)
                .getBoolean("is_safe_city", true));
    }

    @Test
    public void withoutTheServerTheDevicesAddressIsLookedUpInIp2region() throws Exception {
        // pointHost sends GeoServer.HOST to this server, so the city request fails and the
        // device's own address is looked up instead.
        down = new StandInServer().pointHost(GeoServer.HOST);
        Context context = RuntimeEnvironment.getApplication();

        // whatever this machine's address, it is an IPv4 one that ip2region can hold
        String deviceIp = IpRegionUtil.getDeviceIpAddress();
        assertTrue(deviceIp != null && deviceIp.matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
        // With the server failing, requestCityName gives the same result as a direct lookup of the
        // device address, and it leaves that address as localIp.
        assertEquals(IpRegionUtil.lookupCityByIp(context, deviceIp), IpRegionUtil.requestCityName(context, 0));
        assertEquals(deviceIp, IpRegionUtil.getLocalIp());
    }

    /** A device's own address, as its network interface has it in a given city. */
    @Implements(IpRegionUtil.class)
    public static class DeviceAddress {
        /**
         * Static so the test can set the address before the shadowed getDeviceIpAddress reads it.
         */
        static String ip;

        @Implementation
        protected static String getDeviceIpAddress() {
            return ip;
        }
    }

    @Test
    @Config(shadows = DeviceAddress.class)
    public void withoutTheServerADeviceInHangzhouIsLetThroughAndOneInBeijingIsNot() throws Exception {
        down = new StandInServer().pointHost(GeoServer.HOST);
        Context context = RuntimeEnvironment.getApplication();
        DeviceAddress.ip = "223.5.5.5";
        // The lookup yields the database's pipe-separated region string, and isAllowedRegion
        // accepts that city.
        assertEquals("中国|0|浙江省|杭州市|阿里云", IpRegionUtil.requestCityName(context, 0));
        assertTrue(IpRegionUtil.isAllowedRegion(context));
        // Changing ip is enough, since the next isAllowedRegion call reads it through the shadow;
        // this address's city is not allowed.
        DeviceAddress.ip = "180.76.76.76";
        assertFalse(IpRegionUtil.isAllowedRegion(context));
    }
}
