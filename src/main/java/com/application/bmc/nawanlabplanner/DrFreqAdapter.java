/*
 * Binds a list of DrFreqModel rows to a list view, showing each doctor's name in upper case with
 * visit and frequency counts. Rows are inflated from custom_drfreq_list only when no recycled view
 * is offered. The list passed in is held as given, so later changes to it show once the adapter is
 * notified.
 */
package com.application.bmc.nawanlabplanner;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class DrFreqAdapter extends BaseAdapter{


    private List<DrFreqModel> Items;
    private Activity activity;
    private LayoutInflater inflater;

    public DrFreqAdapter(Activity activity,  List<DrFreqModel> Items)
    {
        this.activity=activity;
        this.Items=Items;
    }

    @Override
    public int getCount() {
        return Items.size();
    }

    @Override
    public Object getItem(int location) {
        return Items.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on the first getView call and kept for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.custom_drfreq_list, null);


        TextView drname=(TextView)convertView.findViewById(R.id.drname);
        TextView drvisit=(TextView)convertView.findViewById(R.id.drvisit);
        TextView drfreq=(TextView)convertView.findViewById(R.id.drfreq);

        DrFreqModel m = Items.get(position);
        // A null doctor name makes toUpperCase throw.
        drname.setText(m.getDrName().toUpperCase());

        // Appending "" turns the int into text; setText with a bare int would be read as a string
        // resource id.
        drvisit.setText(m.getDrVisit()+"");

        drfreq.setText(m.getDrFreq()+"");

        return convertView;

    }
}
