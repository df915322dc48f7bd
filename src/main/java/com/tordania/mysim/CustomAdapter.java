/*
 * Shows two parallel string arrays as list rows. Each row pairs the label at one index with the
 * value at the same index. The row count comes from the labels array alone.
 */
package com.tordania.mysim;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class CustomAdapter extends BaseAdapter {

    /**
     * Static, so every adapter shares one inflater, and each new adapter replaces it with one from
     * its own context.
     */
    private static LayoutInflater inflater = null;
    String[] attributes;
    Context context;
    String[] values;

    public CustomAdapter(Context context, String[] attributesList, String[] valuesList) {
        attributes=attributesList;
        this.context = context;
        values = valuesList;
        inflater = ( LayoutInflater )context.
                getSystemService(Context.
                        LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Only the labels decide the count, so a values array shorter than the labels throws in
        // getView for the missing indices.
        return attributes.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder=new Holder();
        View rowView;
        // A fresh row is inflated on every call and convertView is ignored, so rows are rebuilt
        // while scrolling.
        rowView = inflater.inflate(R.layout.info_row, null);
        holder.attributeTextView = rowView.findViewById(R.id.textViewAttribute);
        holder.valueTextView = rowView.findViewById(R.id.textViewValue);
        holder.attributeTextView.setText(attributes[position]);
        holder.valueTextView.setText(values[position]);
        return rowView;
    }

    private class Holder {
        TextView attributeTextView;
        TextView valueTextView;
    }
}
