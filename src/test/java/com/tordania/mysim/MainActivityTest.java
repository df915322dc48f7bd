/*
 * Checks MainActivity under Robolectric by setting the emulated telephony, connectivity,
 * permission and build state, launching the activity, and reading back its tabs, toolbar menu,
 * toasts, ad view and list rows. Each test configures the shadows before calling launch, because
 * the activity reads that state while it is being set up. Rows and tab pages are read through
 * Start.rows and Start.page, which find each tab's fragment by the pager's tag. The last test
 * drives the permission path by granting the permission and then delivering the result to the
 * activity by hand.
 */
package com.tordania.mysim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.MenuItem;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The helpers and tests reach system services through this one application, so the shadows
     * they configure are the ones the activity sees.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Values set on this shadow are what the activity reads back as SIM details.
     */
    private ShadowTelephonyManager telephony() {
        return shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE));
    }

    /**
     * The permission is granted only when asked for; setup() then takes the activity through
     * create, start and resume before it is returned.
     */
    private MainActivity launch(boolean granted) {
        if (granted) {
            shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void mainScreenShowsBothTabsAndSettings() {
        MainActivity activity = launch(true);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("SIM", tabs.getTabAt(0).getText());
        assertEquals("DEVICE", tabs.getTabAt(1).getText());

        MenuItem settings = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_settings);
        assertEquals("Settings", settings.getTitle());
        // The activity reports the settings item as handled by returning true.
        assertTrue(activity.onOptionsItemSelected(settings));
    }

    @Test
    public void simTabListsReadySim() {
        ShadowTelephonyManager telephony = telephony();
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        telephony.setSimCountryIso("us");
        telephony.setSimOperator("310260");
        telephony.setSimOperatorName("Carrier");
        telephony.setSimSerialNumber("8901260");
        telephony.setLine1Number("5550100");
        telephony.setVoiceMailNumber("5550199");
        telephony.setTtyModeSupported(true);
        MainActivity activity = launch(true);

        // The expected order follows the list order, and the country code "us" is expected to
        // appear as the name "United States".
        assertEquals(Arrays.asList("SIM Country: United States", "SIM Operator Code: 310260",
                "SIM Operator Name: Carrier", "SIM Serial: 8901260", "Phone Number: 5550100",
                "Voice Mail Number: 5550199", "TTY Mode Supported: true"), Start.rows(activity, 0));
        // A non-null request shows that loadAd was called while the device was online.
        assertNotNull(((AdView) Start.page(activity, 0).findViewById(R.id.adView)).getAdRequest());
    }

    @Test
    public void deviceTabListsBuild() {
        ShadowBuild.setModel("Pixel");
        // BOOTLOADER and USER are static fields of Build, so they are written through reflection.
        ReflectionHelpers.setStaticField(Build.class, "BOOTLOADER", "boot-7");
        ReflectionHelpers.setStaticField(Build.class, "USER", "builder");
        MainActivity activity = launch(true);

        List<String> rows = Start.rows(activity, 1);
        // The device tab has eight rows: the model is at index 0, the bootloader at 6 and the user
        // at 7.
        assertEquals(8, rows.size());
        assertEquals("Device Model: Pixel", rows.get(0));
        assertEquals("Bootloader: boot-7", rows.get(6));
        assertEquals("User: builder", rows.get(7));
    }

    @Test
    public void simNotReadyShowsErrorAndNoSimRows() {
        // An absent SIM should produce the error toast and leave the SIM list without an adapter,
        // so no rows are read.
        telephony().setSimState(TelephonyManager.SIM_STATE_ABSENT);
        MainActivity activity = launch(true);

        assertEquals("Error reading sim card details.", ShadowToast.getTextOfLatestToast());
        assertTrue(Start.rows(activity, 0).isEmpty());
    }

    @Test
    public void offlineShowsToastAndLoadsNothing() {
        // A null active network tells the activity that the device is offline.
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MainActivity activity = launch(true);

        assertEquals("Please connect your device to internet and try again", ShadowToast.getTextOfLatestToast());
        // A null request shows that loadAd was never called while offline.
        assertNull(((AdView) Start.page(activity, 0).findViewById(R.id.adView)).getAdRequest());
        assertTrue(Start.rows(activity, 0).isEmpty());
        assertTrue(Start.rows(activity, 1).isEmpty());
    }

    @Test
    public void withoutPermissionAsksForItAndListsOnceGranted() {
        // Without the permission, the activity asks for READ_PHONE_STATE and fills neither list.
        MainActivity activity = launch(false);

        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(Start.rows(activity, 0).isEmpty());
        assertTrue(Start.rows(activity, 1).isEmpty());

        // The permission is granted before the result is delivered, so a re-check by the activity
        // finds it held.
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Once the permission is granted, the device tab shows all eight of its rows.
        assertEquals(8, Start.rows(activity, 1).size());
    }
}
