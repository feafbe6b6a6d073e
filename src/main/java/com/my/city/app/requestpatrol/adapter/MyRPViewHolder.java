/*
 * Renders one patrol request per row: id, leaving date-time, return date-time and street address,
 * with a swipe-revealed delete action. Binding fills the four texts and a combined accessibility
 * description. A tap on the row or on delete sends a Bundle with action "VIEW" or "REMOVE", the
 * adapter position and the bound request to the interaction listener. Holders are built through
 * getInstance, which inflates the layout and wires the activity, fragment, adapter and view type.
 */
package com.my.city.app.requestpatrol.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.requestpatrol.model.RequestPatrol;
import com.my.city.app.rviewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyRPViewHolder extends BaseViewHolder<RequestPatrol> implements View.OnClickListener {

    private final View parentContainer;
    private final TextView mText1;
    private final TextView mText2;
    private final TextView mText3;
    private final TextView mText4;
    private RequestPatrol data;
    private SwipeLayout swipeLayout;

    public MyRPViewHolder(View itemView) {
        super(itemView);
        // The row view receives the click listener here and is then looked up again as the
        // container that carries the accessibility text.
        itemView.findViewById(R.id.row).setOnClickListener(this);

        parentContainer = itemView.findViewById(R.id.row);

        mText1 = (TextView) itemView.findViewById(R.id.text1);
        mText2 = (TextView) itemView.findViewById(R.id.text2);
        mText3 = (TextView) itemView.findViewById(R.id.text3);
        mText4 = (TextView) itemView.findViewById(R.id.text4);
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeLayout);

        itemView.findViewById(R.id.delete).setOnClickListener(this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position, RequestPatrol data) {
        try {
            // Holders are recycled, so the swipe is closed first; otherwise a row left open would
            // show delete over new data.
            swipeLayout.close();
            this.data = data;
            mText1.setText(data.getID());
            mText2.setText(setDateTime(data.getDateOfLeaving(),data.getTimeOfLeaving()));
            mText3.setText(setDateTime(data.getDateOfReturn(),data.getTimeOfReturn()));
            mText4.setText(data.getStreetAddress());

            // Built from the rendered texts so a screen reader announces all four fields in one
            // description.
            parentContainer.setContentDescription("Request Patrol id is " + mText1.getText() + "\nDate of leaving " + mText2.getText() + "\nDate of returning " + mText3.getText() + "\nAddress " + mText4.getText());
        } catch (Exception ex) {
            Print.printMessage(ex);
        }
    }

    /**
     * The date is formatted as yyyy-MM-dd, and the time as hh:mm a appended after a space, both in
     * the default locale and time zone. A null date with a set time gives a leading space, e.g. "
     * 09:30 AM"; both null give "".
     */
    private String setDateTime(Calendar dateOfReturn, Calendar timeOfReturn) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            SimpleDateFormat stf = new SimpleDateFormat("hh:mm a");
            String str_DateTime= "";
            if(dateOfReturn!=null){
                str_DateTime+=sdf.format(dateOfReturn.getTime());
            }

            if(timeOfReturn!=null){
                str_DateTime+=" "+stf.format(timeOfReturn.getTime());
            }

            return str_DateTime;
        }catch (Exception ex){
            Print.log(ex);
        }
        return "";
    }

    public static MyRPViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity activity, Fragment fragment, RecyclerView.Adapter<BaseViewHolder> adapter) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_myreqpatrol, parent, false);

        MyRPViewHolder myHistoryViewHolder = new MyRPViewHolder(v);
        myHistoryViewHolder.setActivity(activity);
        myHistoryViewHolder.setFragment(fragment);
        myHistoryViewHolder.setViewAdapter(adapter);
        myHistoryViewHolder.setViewType(viewType);
        return myHistoryViewHolder;
    }

    @Override
    public void onClick(View v) {
        // A click from any other id still sends a bundle, just without an "action" key.
        Bundle data = new Bundle();
        if (v.getId() == R.id.row) {
            data.putString("action", "VIEW");
        } else if (v.getId() == R.id.delete) {
            data.putString("action", "REMOVE");
        }
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the holder is no longer
        // bound to an adapter item.
        data.putInt("pos", getAdapterPosition());
        data.putSerializable("data", this.data);
        // The interaction listener must be set on the adapter, since it is called here without a
        // null check.
        getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), data);
    }
}
