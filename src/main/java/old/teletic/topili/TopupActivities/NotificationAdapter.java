/*
 * Adapts a list of NotificationStandard items to a ListView, each row showing sender, subject, a
 * date label and message text that opens and closes on tap. The list sits in a static field, so
 * the constructor and updateItems replace it for every instance. updateItems does not redraw, so
 * notifyDataSetChanged is needed for the view to show the new items. getView reuses recycled rows
 * through a Holder stored as the view tag. It keeps each item's open or closed state in its
 * isContentShown flag, so that state survives recycling.
 */
package old.teletic.topili.TopupActivities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teletic.topili.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import old.teletic.topili.ModelsFromJson.NotificationStandard;

public class NotificationAdapter extends BaseAdapter {

    /**
     * Static, so one list is shared by all adapters of this class; the constructor writes it
     * through this.
     */
    public static List<NotificationStandard> notificationItems;
    Context context;

    public void updateItems(List<NotificationStandard> notificationItems) {
        NotificationAdapter.notificationItems = notificationItems;
    }

    public NotificationAdapter(List<NotificationStandard> notificationItems, Context context) {
        this.notificationItems = notificationItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return notificationItems.size();
    }

    @Override
    public NotificationStandard getItem(int i) {
        return notificationItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null view means there is no recycled row: inflate one and cache its children in a
        // Holder; otherwise reuse the cached Holder.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.notification_item, null);
            holder = new Holder();
            holder.notificationFrom = (TextView) view.findViewById(R.id.notificationFrom);
            holder.notificationSubject = (TextView) view.findViewById(R.id.notificationSubject);
            holder.notificationDate = (TextView) view.findViewById(R.id.notificationDate);
            holder.notificationContent = (TextView) view.findViewById(R.id.notificationContent);
            holder.notificationContainer = (LinearLayout) view.findViewById(R.id.notificationContainer);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        final NotificationStandard currentNotif = getItem(i);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String strDate = sdf.format(new Date(currentNotif.getDateMsg()));
        GregorianCalendar mydate = (GregorianCalendar) Calendar.getInstance();
        mydate.setTime(new Timestamp(currentNotif.getDateMsg()));
        // Days are compared by year and Calendar.DAY_OF_YEAR in the device's default time zone.
        int dateMsgDay = mydate.get(Calendar.YEAR) * 1000 + mydate.get(Calendar.DAY_OF_YEAR);
        // The same calendar is reused for the current time, which is why the message's key is read
        // first.
        mydate.setTime(new Date());
        int dateNowDay = mydate.get(Calendar.YEAR) * 1000 + mydate.get(Calendar.DAY_OF_YEAR);
        if (dateMsgDay == dateNowDay) {
            sdf = new SimpleDateFormat("HH:mm:ss");
            strDate = "aujourd'hui" + " \n" + sdf.format(new Date(currentNotif.getDateMsg()));
        } else {
            // The day before today, also across a new year: December 31 when today is January 1.
            mydate.add(Calendar.DAY_OF_YEAR, -1);
            // When neither today nor yesterday matches, strDate keeps the full date and time from
            // the first pattern.
            if (dateMsgDay == mydate.get(Calendar.YEAR) * 1000 + mydate.get(Calendar.DAY_OF_YEAR)) {
                sdf = new SimpleDateFormat("HH:mm:ss");
                strDate = "hier" + "\n" + sdf.format(new Date(currentNotif.getDateMsg()));
            }
        }

        holder.notificationFrom.setText(currentNotif.getFrom());
        holder.notificationSubject.setText(currentNotif.getSubject());
        holder.notificationDate.setText(strDate + "");
        holder.notificationContent.setText(currentNotif.getText());

        // Visibility is set from the item on every bind because a recycled row keeps the previous
        // item's visibility.
        if (currentNotif.isContentShown) {
            holder.notificationContent.setVisibility(View.VISIBLE);
        } else {
            holder.notificationContent.setVisibility(View.GONE);
        }

        final Holder clickHolder = holder;
        // A new listener is set on every bind so a tap acts on this row's item, not on the one the
        // recycled view last showed; the flag is written together with the view's visibility.
        holder.notificationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickHolder.notificationContent.getVisibility() == View.VISIBLE) {
                    clickHolder.notificationContent.setVisibility(View.GONE);
                    currentNotif.isContentShown = false;
                } else {
                    clickHolder.notificationContent.setVisibility(View.VISIBLE);
                    currentNotif.isContentShown = true;
                }
            }
        });


        return view;
    }

    private class Holder {
        TextView notificationFrom;
        TextView notificationSubject;
        TextView notificationDate;
        TextView notificationContent;
        LinearLayout notificationContainer;
    }


}
