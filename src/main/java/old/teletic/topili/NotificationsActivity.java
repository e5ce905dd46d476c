/*
 * Lists the push notifications held in GlobalVariables.notificationsList, shown through
 * NotificationAdapter from a local copy. Pull-to-refresh reloads that copy from the global list. A
 * scroll listener records when the last row comes into view.
 */
package old.teletic.topili;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;

import com.teletic.topili.R;

import java.util.ArrayList;

import old.teletic.topili.Helper.GlobalVariables;
import old.teletic.topili.ModelsFromJson.NotificationStandard;
import old.teletic.topili.TopupActivities.NotificationAdapter;

public class NotificationsActivity extends AppCompatActivity {

    ListView notificationsListView;
    SwipeRefreshLayout swipeNotifications;

    /**
     * Holds the last lastInScreen value at which the end of the list was reported, so the same end
     * position is logged once rather than on every scroll callback.
     */
    private int preLastTransaction = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        notificationsListView = (ListView) findViewById(R.id.notificationsListView);
        swipeNotifications = (SwipeRefreshLayout) findViewById(R.id.swipeNotifications);

        // A copy: notifications pushed while the screen is open show on the next refresh.
        final ArrayList<NotificationStandard> arrayList = new ArrayList<NotificationStandard>(GlobalVariables.notificationsList);
        final NotificationAdapter adapter = new NotificationAdapter(arrayList, NotificationsActivity.this);

        notificationsListView.setAdapter(adapter);

        swipeNotifications.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refilling the same list object the adapter holds, then notifying the adapter,
                // updates the rows in place. setRefreshing(false) stops the spinner, since nothing
                // else ends the refresh.
                arrayList.clear();
                arrayList.addAll(GlobalVariables.notificationsList);
                adapter.notifyDataSetChanged();
                swipeNotifications.setRefreshing(false);
            }
        });

        notificationsListView.setOnScrollListener(onTransactionNotificationHistoryScrollListener(adapter));

    }

    private AbsListView.OnScrollListener onTransactionNotificationHistoryScrollListener(final NotificationAdapter adapter) {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 5 as the first visible row with 10 visible gives 15. With 15 rows in
                // total, the end is reported once and 15 is stored, and later callbacks at the
                // same spot skip it. The listener only logs and records the position.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                Log.d("--- lastItem", lastInScreen + " totalItemCount: " + totalItemCount);
                if ((lastInScreen == totalItemCount) && (preLastTransaction != lastInScreen)) {
                    Log.d("Last", "+++ Last notification");

                    preLastTransaction = lastInScreen;

                }
            }

        };
    }
}
