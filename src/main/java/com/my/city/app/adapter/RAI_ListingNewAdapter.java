package com.my.city.app.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.city.app.MainActivity;
import com.my.city.app.R;
import com.my.city.app.beans.ReportedIssue;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Functions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RAI_ListingNewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ReportedIssue> arrReportedIssue;
    private LayoutInflater inflater = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private ViewHolder holder;
    private Location currentLocation;

    public RAI_ListingNewAdapter(Context context, ArrayList<ReportedIssue> _arrReportedIssue) {
        mContext = context;
        arrReportedIssue = _arrReportedIssue;
        inflater = LayoutInflater.from(mContext);
        options = Functions.getDisplayOptions(MainActivity.instance, (int) (72 * Global.density), true);
    }

    public void updateList(ArrayList<ReportedIssue> _arrReportedIssue) {
        arrReportedIssue.addAll(_arrReportedIssue);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrReportedIssue.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rai_listing_new_item, null);
            holder = new ViewHolder();
            holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
            holder.txt_submited = (TextView) convertView.findViewById(R.id.txt_submited);
            holder.txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
            holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        initializeView(position, holder);
        return convertView;
    }

    private void initializeView(final int position, final ViewHolder holder) {
        final ReportedIssue reportedIssue = arrReportedIssue.get(position);
        holder.txt_title.setText(reportedIssue.getIssue_name());
        holder.txt_address.setText(reportedIssue.getIssue_address().trim());
        holder.txt_status.setText(reportedIssue.getIssue_status().toUpperCase());
        holder.txt_status.setTextColor(Functions.getParseColor(reportedIssue.getIssue_status_colorcode(), 0));

        if (reportedIssue.getIssue_description().length() > 0) {
            holder.txt_comment.setText(reportedIssue.getIssue_description());
        } else {
            holder.txt_comment.setText("- No Comments -");
        }

        holder.txt_comment.setContentDescription("Comment " + holder.txt_comment.getText());
        holder.txt_status.setContentDescription("Status " + holder.txt_status.getText());

        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("MM/dd/yyyy");
        holder.txt_submited.setText(sdf.format(new Date((long) reportedIssue.getIssue_submitted_date() * 1000L)));

        if (reportedIssue.getIssue_image() != null && reportedIssue.getIssue_image().size() > 0) {
            holder.imageView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(reportedIssue.getIssue_image().get(0), holder.imageView, options);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    private class ViewHolder {
        TextView txt_title, txt_address, txt_submited, txt_comment, txt_status;
        ImageView imageView;
    }
}
