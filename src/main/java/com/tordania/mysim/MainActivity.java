/*
 * Shows a two-tab pager, SIM and DEVICE, where each tab is a PlaceholderFragment that fills a
 * label/value list through CustomAdapter. onCreate stores a context, a TelephonyManager and a
 * one-time connectivity result in static fields that the static fragment class reads. A fragment
 * with no network only shows a toast. Otherwise it loads an ad and, if READ_PHONE_STATE is
 * missing, requests it and leaves the list empty. When the permission is granted,
 * onRequestPermissionsResult runs displayInfo again on each attached PlaceholderFragment, so the
 * lists fill in.
 */
package com.tordania.mysim;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {


    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link android.support.v4.app.FragmentStatePagerAdapter}.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    /**
     * Static so the static PlaceholderFragment can pass it to CustomAdapter; onCreate must assign
     * it before a fragment builds its list.
     */
    private static Context context;
    /**
     * Static so the fragments can read SIM state. It is assigned in onCreate, and a fragment that
     * reaches the SIM branch earlier would dereference null.
     */
    private static TelephonyManager telephonyManager=null;
    /**
     * Captured once in onCreate. Later connectivity changes go unseen until the activity is
     * created again.
     */
    private static boolean isNetworkAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        // The pager asks the adapter for pages lazily, so the fragments are built after this line
        // rather than here.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // The tab labels come from SectionsPagerAdapter.getPageTitle, and one tab is made per
        // page.
        tabLayout.setupWithViewPager(mViewPager);

        context = getBaseContext();
        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        // The private method of the same name shadows nothing here, because the field and the
        // method live in separate namespaces.
        isNetworkAvailable = isNetworkAvailable();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so that case counts as
        // unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings click is consumed here with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The fragments asked for READ_PHONE_STATE with empty lists; once it is granted, fill them.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only grantResults[0] is checked, because the fragments request a single permission.
            // Each fragment is redrawn into the view it stored in onCreateView.
            for (Fragment fragment : getSupportFragmentManager().getFragments())
                if (fragment instanceof PlaceholderFragment)
                    ((PlaceholderFragment) fragment).displayInfo(((PlaceholderFragment) fragment).view);
        }
    }

    /**
     * Returns five Build fields in the order model, manufacturer, OS release, brand, product.
     */
    protected String[] getDeviceInfo()
    {
        String deviceName = Build.MODEL;
        String deviceManufacturer = Build.MANUFACTURER;
        String deviceOS = Build.VERSION.RELEASE;
        String deviceBrand = Build.BRAND;
        String deviceProduct = Build.PRODUCT;

        return new String[]{deviceName, deviceManufacturer, deviceOS, deviceBrand, deviceProduct};
    }

    /**
     * Builds a five-row SIM list into the activity's own listView. Each value stays "Not
     * Available" unless the SIM state is READY.
     */
    protected void getSimInfo(){
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        String simCountryIso = "Not Available";
        String simOperator = "Not Available";
        String simOperatorName = "Not Available";
        String simSerialNo = "Not Available";
        String isTTySupported = "Not Available";
        switch (simState){
            case TelephonyManager.SIM_STATE_READY :
                simCountryIso = telephonyManager.getSimCountryIso();
                simOperator = telephonyManager.getSimOperator();
                simOperatorName = telephonyManager.getSimOperatorName();
                // isTtyModeSupported exists only from API 23 (M), so older releases get a fixed
                // text instead.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    isTTySupported = String.valueOf(telephonyManager.isTtyModeSupported());
                else
                    isTTySupported = "Not available";
                break;
        }

        // The labels and values are parallel, so position i of one must describe position i of the
        // other.
        String[] attributes = new String[]{"SIM Country", "SIM Operator Code", "SIM Operator Name", "SIM Serial", "TTY Mode Supported"};
        String[] values = new String[]{simCountryIso, simOperator, simOperatorName, simSerialNo, isTTySupported};

        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new CustomAdapter(this, attributes, values));
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class below).
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 or 1 falls through and returns null.
            String title = null;
            switch (position) {
                case 0:
                    title = "SIM";
                    break;
                case 1:
                    title = "DEVICE";
                    break;
            }
            return title;
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Kept so that MainActivity.onRequestPermissionsResult can redraw into this fragment's
         * layout. It is null until onCreateView runs.
         */
        View view;
        /**
         * Reset to null on every SIM pass and only set when the SIM is READY, so it doubles as the
         * "SIM readable" flag.
         */
        Locale locale;

        /**
         * The framework recreates fragments through this no-argument constructor, which is why the
         * section number travels in the arguments.
         */
        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            // Arguments survive recreation by the framework, unlike constructor parameters.
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // attachToRoot is false because the ViewPager attaches the page view itself.
            view = inflater.inflate(R.layout.fragment_main, container, false);
            displayInfo(view);

            return view;
        }

        @Override
        public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
            super.onViewStateRestored(savedInstanceState);
            // This also runs after onCreateView on every view creation, so displayInfo runs again
            // once the saved view state has been restored.
            displayInfo(view);
        }

        private void displayInfo(View rootView) {

            // This reads the flag stored in onCreate, not a fresh connectivity check.
            if(!isNetworkAvailable) {
                Toast.makeText(getContext(), "Please connect your device to internet and try again", Toast.LENGTH_LONG).show();
            }
            else {
                AdView mAdView = rootView.findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);

                int permCheck = ContextCompat.checkSelfPermission(getContext(),
                        android.Manifest.permission.READ_PHONE_STATE);
                // Without READ_PHONE_STATE the list is left empty on this pass; it is filled when
                // MainActivity.onRequestPermissionsResult reports the permission granted.
                if (permCheck != PackageManager.PERMISSION_GRANTED) {
                    // The result goes to the hosting activity's onRequestPermissionsResult.
                    // Request code 1 is not checked there.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_PHONE_STATE}, 1);
                } else {
                    // Section 1 shows SIM details; any other section number shows device details.
                    Integer tabId = getArguments().getInt(ARG_SECTION_NUMBER);
                    if (tabId == 1) {
                        final int simState = telephonyManager.getSimState();
                        locale = null;

                        String simCountryIso = "Not Available";
                        String simOperator = "Not Available";
                        String simOperatorName = "Not Available";
                        String simSerialNo = "Not Available";
                        String phoneNumber = "Not Available";
                        String voiceMail = "Not Available";
                        String isTTySupported = "Not Available";

                        switch (simState) {
                            case TelephonyManager.SIM_STATE_READY:
                                simCountryIso = telephonyManager.getSimCountryIso();
                                // With an empty language and the SIM's ISO code, getDisplayCountry
                                // gives the country name in the default locale. For example, "us"
                                // gives "United States" on an English device.
                                locale = new Locale("", simCountryIso);
                                simOperator = telephonyManager.getSimOperator();
                                simOperatorName = telephonyManager.getSimOperatorName();
                                simSerialNo = telephonyManager.getSimSerialNumber();
                                phoneNumber = telephonyManager.getLine1Number();
                                voiceMail = telephonyManager.getVoiceMailNumber();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                    isTTySupported = String.valueOf(telephonyManager.isTtyModeSupported());
                                else
                                    isTTySupported = "Not available";
                                break;
                        }

                        // locale is set only in the READY branch, so the list fills only when the
                        // SIM is ready on this pass.
                        if (locale != null) {
                            String[] attributes = new String[]{"SIM Country", "SIM Operator Code", "SIM Operator Name", "SIM Serial", "Phone Number", "Voice Mail Number", "TTY Mode Supported"};
                            // The first value is the display country name, not the raw ISO code
                            // held in simCountryIso.
                            String[] values = new String[]{locale.getDisplayCountry(), simOperator, simOperatorName, simSerialNo, phoneNumber, voiceMail, isTTySupported};

                            ListView listView = rootView.findViewById(R.id.listView);
                            listView.setAdapter(new CustomAdapter(context, attributes, values));
                        }
                        // Any state other than READY (absent, locked or unknown) shows this toast
                        // and leaves the list unfilled.
                        if (simState != TelephonyManager.SIM_STATE_READY)
                            Toast.makeText(getContext(), "Error reading sim card details.", Toast.LENGTH_LONG).show();
                    } else {
                        String[] attributes = new String[]{"Device Model", "Device Manufacturer", "OS Version", "Brand", "Product", "Hardware", "Bootloader", "User"};
                        String deviceName = Build.MODEL;
                        String deviceManufacturer = Build.MANUFACTURER;
                        String deviceOsVersion = Build.VERSION.RELEASE;
                        String deviceBrand = Build.BRAND;
                        String deviceProduct = Build.PRODUCT;
                        String deviceHardware = Build.HARDWARE;
                        String deviceUser = Build.USER;
                        String deviceBootLoader = Build.BOOTLOADER;
                        // The order matches the labels above, where bootloader comes before user
                        // even though the fields are read in the other order.
                        String[] values = new String[]{deviceName, deviceManufacturer, deviceOsVersion, deviceBrand, deviceProduct, deviceHardware, deviceBootLoader, deviceUser};

                        ListView listView = rootView.findViewById(R.id.listView);
                        listView.setAdapter(new CustomAdapter(context, attributes, values));
                    }
                }
            }
        }

    }
}
