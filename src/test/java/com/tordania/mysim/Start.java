/*
 * Reads a properties file of SIM, network, permission and build values and applies them to
 * Robolectric shadows. It then launches MainActivity and visits each tab, printing its rows, the
 * latest toast and any requested permissions, and rendering the window to a PNG file. The page and
 * rows helpers are shared with MainActivityTest. Native graphics mode makes the drawing produce
 * real pixels in the saved images.
 */
package com.tordania.mysim;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, not a test: Robolectric hosts MainActivity on the stand-in phone of -Ddevice (default
 * stubs/device.properties), then each tab's rows are printed and its window saved as
 * target/&lt;tab title&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** The fragment view of the tab at this position, found by the tag that the pager's adapter gives it. */
    static View page(MainActivity activity, int tab) {
        // The pager's adapter tags each fragment as "android:switcher:<container id>:<position>",
        // so tab 1 is found under "android:switcher:" + R.id.container + ":1".
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + tab).getView();
    }

    /** The tab's rows as "Attribute: value", in list order; none while its list has no adapter. */
    static List<String> rows(MainActivity activity, int tab) {
        ListView listView = page(activity, tab).findViewById(R.id.listView);
        ListAdapter adapter = listView.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int row = 0; adapter != null && row < adapter.getCount(); row++) {
            // Passing a null convertView makes the adapter build a fresh row view, so rows can be
            // read without the list laying them out.
            View rowView = adapter.getView(row, null, listView);
            // An attribute "SIM Serial" with the value "8901260" becomes "SIM Serial: 8901260".
            rows.add(((TextView) rowView.findViewById(R.id.textViewAttribute)).getText() + ": "
                    + ((TextView) rowView.findViewById(R.id.textViewValue)).getText());
        }
        return rows;
    }

    @Test
    public void start() throws Exception {
        Properties device = new Properties();
        // The path comes from -Ddevice and otherwise resolves against the working directory; the
        // reader is closed even if loading fails.
        try (Reader in = new FileReader(System.getProperty("device", "stubs/device.properties"))) {
            device.load(in);
        }
        Application application = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager telephony =
                shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE));
        // parseBoolean is true only for "true" in any case, so a missing or misspelled sim.ready
        // key leaves the SIM absent.
        telephony.setSimState(Boolean.parseBoolean(device.getProperty("sim.ready"))
                ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
        // getProperty returns null for any key missing from the file, and that null is passed on
        // as the value.
        telephony.setSimCountryIso(device.getProperty("sim.countryIso"));
        telephony.setSimOperator(device.getProperty("sim.operator"));
        telephony.setSimOperatorName(device.getProperty("sim.operatorName"));
        telephony.setSimSerialNumber(device.getProperty("sim.serial"));
        telephony.setLine1Number(device.getProperty("sim.phoneNumber"));
        telephony.setVoiceMailNumber(device.getProperty("sim.voiceMail"));
        telephony.setTtyModeSupported(Boolean.parseBoolean(device.getProperty("tty.supported")));
        // The network is taken away unless network.connected is "true", so a missing key means
        // offline.
        if (!Boolean.parseBoolean(device.getProperty("network.connected"))) {
            shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(null);
        }
        // READ_PHONE_STATE is granted only when the key is "true"; otherwise the activity asks for
        // it.
        if (Boolean.parseBoolean(device.getProperty("permission.readPhoneState"))) {
            shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        ShadowBuild.setModel(device.getProperty("device.model"));
        ShadowBuild.setManufacturer(device.getProperty("device.manufacturer"));
        ShadowBuild.setBrand(device.getProperty("device.brand"));
        ShadowBuild.setProduct(device.getProperty("device.product"));

        // Every shadow is set before this point because the activity reads that state during
        // setup.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            // Idling the main looper runs the work queued by selecting the tab before its rows are
            // read and the window is drawn.
            shadowOf(Looper.getMainLooper()).idle();
            String title = String.valueOf(tabs.getTabAt(i).getText());
            System.out.println("== " + title);
            for (String row : rows(activity, i)) {
                System.out.println(row);
            }
            // The latest toast persists across tabs, so a toast shown during launch is printed
            // under every tab.
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            // The last permission request also persists, so it is printed under each tab once it
            // has been made.
            if (shadowOf(activity).getLastRequestedPermission() != null) {
                System.out.println("Asked for: "
                        + String.join(", ", shadowOf(activity).getLastRequestedPermission().requestedPermissions));
            }
            View window = activity.getWindow().getDecorView();
            // The bitmap matches the decor view's laid-out size, with four bytes per pixel.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            // The file is named after the tab title, for example target/SIM.png, and the target
            // directory must already exist for the stream to open.
            try (OutputStream out = new FileOutputStream("target/" + title + ".png")) {
                // PNG compression is lossless, so the quality value of 100 does not change the
                // output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
