/*
 * Lists the programs of a channel, one row per Program, showing the program name and its start
 * time reduced to "HH:mm". A fresh row is inflated on every call, ignoring recycled views.
 */
package com.ixlavik.intelligenceportal.adapter.tv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.model.family.tv.Program;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 节目ADAPTER
 */
public final class ProgramAdapter extends BaseAdapter {
    LayoutInflater inflater;

    List<Program>  programs;

    public ProgramAdapter(List<Program> programs, LayoutInflater inflater) {
        // A null list becomes an empty one. Otherwise the caller's list is used by reference.
        this.programs = programs == null ? new ArrayList<Program>() : programs;
        this.inflater = inflater;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return this.programs.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Returns the Program at the position and throws outside 0 to getCount() - 1.
        return this.programs.get(position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Program program = this.programs.get(position);
        // Because each row is new, a time that is not shown leaves the layout's own text rather
        // than another program's time.
        view = this.inflater.inflate(R.layout.tv_channel_dialog_item, null);
        TextView textView1 = ((TextView) view.findViewById(R.id.t_ch_d_i_time_textview));
        TextView textView2 = ((TextView) view.findViewById(R.id.t_ch_d_i_pro_textview));
        textView2.setText(program.getPROGRAM_NAME());
        // For a 19-character "yyyy-MM-dd HH:mm:ss", substring(11, 16) gives "HH:mm". Other lengths
        // set no time, and a null START_TIME throws at length().
        if (program.getSTART_TIME().length() == 19) {
            textView1.setText(program.getSTART_TIME().substring(
                program.getSTART_TIME().indexOf(" ") + 1, program.getSTART_TIME().length() - 3));
        }
        return view;
    }

}
