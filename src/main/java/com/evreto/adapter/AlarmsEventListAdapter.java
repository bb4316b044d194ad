/*
 * Supplies a PinnedSectionListView with alarm events and date section headers, both kept in one
 * list. The eventType ordinal of each entry picks the row kind. Type 0 is an event row showing its
 * time and a description built by ModelFactory; any other type is a header showing the day from
 * AlarmEventManager, and the list pins the SECTION type. updateEventList replaces the whole list
 * and clearOldEvents empties it, each followed by a redraw.
 */
package com.evreto.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evreto.R;
import com.evreto.model.Managers.AlarmEventManager;
import com.evreto.model.ModelFactory;
import com.evreto.model.objects.AlarmsEvents;
import com.evreto.view.triosoft.PinnedSectionListView;
import com.evreto.view.triosoft.TypeFaceTextView;

import java.util.ArrayList;

public class AlarmsEventListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{

    /**
     * Positions map directly to rows, so headers and events must already be in display order.
     */
    ArrayList<AlarmsEvents> events = new ArrayList<>();
    private Activity context;
    /**
     * mHolder and mSectionHolder hold only the holder of the row being bound in the current
     * getView call; the one not in use is set to null when a row is reused.
     */
    private Holder mHolder;
    private SectionHolder mSectionHolder;

    public class Holder {
        public TypeFaceTextView alarm_date;
        public TypeFaceTextView alarm_description;
    }

    public class SectionHolder {
        public TypeFaceTextView alarm_date;
    }

    public AlarmsEventListAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public AlarmsEvents getItem(int position) {
        return events.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == 0) {
            if(convertView == null){
                mHolder = new Holder();
                LayoutInflater mInflater = (LayoutInflater) context
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent drops the root layout parameters of the row layout.
                convertView = mInflater.inflate(R.layout.event_list_item, null);
                mHolder.alarm_date = (TypeFaceTextView) convertView.findViewById(R.id.Alarms_event_item_time);
                mHolder.alarm_description = (TypeFaceTextView) convertView.findViewById(R.id.Alarms_event_item_description);
                convertView.setTag(mHolder);
            }
            else {
                mHolder = (Holder) convertView.getTag();
                mSectionHolder = null;
            }

            mHolder.alarm_date.setText(AlarmEventManager.formatTimeByUnitTimeFormat(events.get(position).eventFullDateTime));
            mHolder.alarm_description.setText(ModelFactory.buildDescription(context, events.get(position)));

        }
        else {
            if(convertView == null){
                mSectionHolder = new SectionHolder();
                LayoutInflater mInflater = (LayoutInflater) context
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.event_list_section_item, null);
                mSectionHolder.alarm_date = (TypeFaceTextView) convertView.findViewById(R.id.Alarms_event_item_date);

                convertView.setTag(mSectionHolder);
            }
            else {
                mSectionHolder = (SectionHolder) convertView.getTag();
                mHolder = null;
            }

            mSectionHolder.alarm_date.setText(AlarmEventManager.formatToYesterdayOrToday(events.get(position).eventFullDateTime));

        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning 0 for an empty list avoids calling getItem, which would throw on an empty
        // list.
        if (events.size() > 0) {
            return getItem(position).eventType.ordinal();
        } else
            return 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is replaced and cannot identify an
        // event across updates.
        return position;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Rows whose type equals the ordinal of SECTION stay pinned at the top while the list
        // scrolls.
        return viewType == AlarmsEvents.EventType.SECTION.ordinal();
    }

    /**
     * Copies the given entries into the held list, so the caller can change its own list
     * afterwards without affecting the rows.
     */
    public void updateEventList(ArrayList<AlarmsEvents> events) {
        this.events.clear();
        this.events.addAll(events);
        notifyDataSetChanged();
    }

    public void clearOldEvents() {
        this.events.clear();
        notifyDataSetChanged();
    }
}
