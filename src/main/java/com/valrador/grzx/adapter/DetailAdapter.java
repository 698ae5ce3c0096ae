/*
 * Shows a list of strings as list rows, one text field per row. getView inflates the row layout
 * only when no recycled view is passed in, keeps the looked-up text view in a holder stored as the
 * view's tag, and on every call rebinds the text for position i through that holder.
 */
package com.valrador.grzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrador.grzx.R;

import java.util.List;

public class DetailAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;

    public DetailAdapter(Context context, List<String> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DetailViewHolder viewHolder = null;
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.common_detail_item_layout,null);
            viewHolder = new DetailViewHolder();
            viewHolder.contentView = (TextView) view.findViewById(R.id.common_detail_item_content);
            view.setTag(viewHolder);
        }
        // Read from the tag in both branches, so a recycled view reuses the holder made when it
        // was first inflated.
        viewHolder = (DetailViewHolder)view.getTag();
        viewHolder.contentView.setText(items.get(i));
        return view;
    }
    class DetailViewHolder{
        TextView contentView;
    }

}
