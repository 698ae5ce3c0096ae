/*
 * Lists user reports, one row per report showing the real name and the report date. Rows are
 * inflated only when none is recycled. The name and time views are kept in a holder in the view's
 * tag, and both texts are rebound for position i on each call.
 */
package com.valrador.grzx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrador.grzx.R;
import com.valrador.grzx.bean.UserReportResponse;

import java.util.List;

public class QueryReportAdapter extends BaseAdapter{

    private List<UserReportResponse.UserReport> items;
    private Context context;
    public QueryReportAdapter(Context context,List<UserReportResponse.UserReport> reports) {
        this.items = reports;
        this.context = context;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ReportViewHolder viewHolder = null;
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.query_report_item_layout,null);
            viewHolder = new ReportViewHolder();
            viewHolder.nameView = (TextView) view.findViewById(R.id.query_report_item_name);
            viewHolder.timeView = (TextView) view.findViewById(R.id.query_report_item_time);
            view.setTag(viewHolder);
        }
        // Works for both fresh and recycled views, since both paths leave the holder in the tag.
        viewHolder = (ReportViewHolder)view.getTag();
        viewHolder.nameView.setText(items.get(i).getRealName());
        // The date follows a fixed label string; a null date is printed as the text "null" by
        // string concatenation.
        viewHolder.timeView.setText("报告时间："+items.get(i).getReportDate());
        return view;
    }




    class ReportViewHolder{
        TextView nameView;
        TextView timeView;
    }

}
