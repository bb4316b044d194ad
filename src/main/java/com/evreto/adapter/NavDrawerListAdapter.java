/*
 * Shows navigation drawer entries, each an icon and a title taken from a NavDrawerItem, and reuses
 * rows through a Holder stored in the row's tag.
 */
package com.evreto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evreto.R;
import com.evreto.model.NavDrawerItem;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Kept by reference, so later changes the caller makes to this list reach the drawer only
	 * after notifyDataSetChanged.
	 */
	private ArrayList<NavDrawerItem> navDrawerItems;
    private Holder mHolder;

    public static class Holder {
        public ImageView imgIcon;
        public TextView txtTitle;
    }

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems){
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {		
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id names a row, not a particular item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null){
            mHolder = new Holder();
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = mInflater.inflate(R.layout.drawer_list_item, null);
            mHolder.imgIcon = (ImageView) convertView.findViewById(R.id.icon);
            mHolder.txtTitle = (TextView) convertView.findViewById(R.id.title);

            convertView.setTag(mHolder);
        }
        else
            mHolder = (Holder) convertView.getTag();


		// The icon value goes to setImageResource, so getIcon must return a drawable resource id.
		mHolder.imgIcon.setImageResource(navDrawerItems.get(position).getIcon());
		mHolder.txtTitle.setText(navDrawerItems.get(position).getTitle());

		return convertView;
	}

}
