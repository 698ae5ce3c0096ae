/*
 * Binds a list of query records to list rows, each row showing the query operator, the query date
 * and the query reason. A row layout is inflated only when no recycled view is given. Its three
 * text views are then looked up once and kept in a holder set as the view's tag. Every call reads
 * that holder back and overwrites all three texts from the record at position i.
 */
package com.valrador.grzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrador.grzx.R;
import com.valrador.grzx.bean.UserReportDetailResponse;

import java.util.List;

public class QueryDetailAdapter extends BaseAdapter{

    private Context context;
    private List<UserReportDetailResponse.ListPersonalQuery> items;
    public QueryDetailAdapter(Context context, List<UserReportDetailResponse.ListPersonalQuery> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows can't be told apart by id.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        QueryDetailViewHolder viewHolder = null;
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.query_detail_item_layout,null);
            viewHolder = new QueryDetailViewHolder();
            viewHolder.nameView = (TextView) view.findViewById(R.id.query_detail_name);
            viewHolder.timeView = (TextView) view.findViewById(R.id.query_detail_time);
            viewHolder.contentView = (TextView) view.findViewById(R.id.query_detail_content);
            view.setTag(viewHolder);
        }
        // A new or recycled view both carry their holder in the tag, so the lookups above run once
        // per inflated row.
        viewHolder = (QueryDetailViewHolder)view.getTag();
        // All three texts are set on each call, so nothing from the row's previous record stays
        // visible after recycling.
        viewHolder.timeView.setText(items.get(i).getQueryDate());
        viewHolder.nameView.setText(items.get(i).getQueryOperator());
        viewHolder.contentView.setText(items.get(i).getQueryReason());
        return view;
    }

    class QueryDetailViewHolder{
        TextView nameView;
        TextView timeView;
        TextView contentView;
    }

}
