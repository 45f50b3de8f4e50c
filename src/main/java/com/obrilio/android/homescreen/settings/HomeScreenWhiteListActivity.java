/*
 * Lists the launcher activities from HomeScreenPreferences.getLauncherActivities with label and
 * icon, and launches the one tapped. The list is rebuilt with a new adapter in onResume and
 * whenever a package is added, removed or changed. The package receiver is registered in onStart
 * and unregistered in onStop, so those package-driven refreshes happen only while the activity is
 * started.
 */
package com.obrilio.android.homescreen.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obrilio.android.homescreen.LayoutResources;
import com.obrilio.android.homescreen.ViewIds;

import java.util.List;

public class HomeScreenWhiteListActivity extends Activity implements
        AdapterView.OnItemClickListener {

    /**
     * One instance for the activity's lifetime, so the receiver passed to unregisterReceiver in
     * onStop is the one registered in onStart.
     */
    private final BroadcastReceiver packageChangeReceiver = new PackageChangeReceiver(this);

    private ListView listView;
    private WhiteListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.home_screen_white_list);

        this.listView = (ListView) findViewById(ViewIds.lst_white_list);
        this.listView.setOnItemClickListener(this);
    }

    /**
     * Package-private so PackageChangeReceiver can call it; each call replaces the adapter,
     * dropping old entries, adds all entries, then sorts once.
     */
    final void refreshList() {
        this.adapter = new WhiteListAdapter(this);
        this.listView.setAdapter(this.adapter);

        populateList();

        adapter.sortEntries();
    }

    private void populateList() {
        List<ResolveInfo> availablePackages = HomeScreenPreferences.getInstance(this).getLauncherActivities();

        for (int i = 0; i < availablePackages.size(); i++) {
            ResolveInfo resolveInfo = availablePackages.get(i);
            ApplicationInfo appInfo = null;

            try {
                // If the package is gone by now, for example uninstalled after the query, appInfo
                // stays null and the entry is skipped.
                appInfo = getPackageManager().getApplicationInfo(resolveInfo.activityInfo.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }

            if (appInfo != null) {
                String label = String.valueOf(resolveInfo.loadLabel(getPackageManager()));
                ComponentName componentName = new ComponentName(
                    resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);

                this.adapter.addEntry(label,
                    resolveInfo.loadIcon(getPackageManager()), componentName);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Register a receiver for package changed events, so that
        // the list can be refreshed
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry package: data URIs, so without this scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package");
        registerReceiver(packageChangeReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(packageChangeReceiver);

        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilding here keeps the list current each time the activity comes to the front.
        refreshList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Expects the row view's tag to be a ViewHolder carrying the component, which is then
        // started with an explicit ACTION_MAIN intent.
        ViewHolder holder = (ViewHolder) view.getTag();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(holder.component);
        startActivity(intent);
    }

}
