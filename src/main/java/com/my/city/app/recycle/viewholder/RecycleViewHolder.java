/*
 * Binds one Recycle item to a list row that shows an image and a title, and reports taps on the
 * row to the adapter's interaction listener. getInstance inflates the row and passes the activity,
 * fragment, adapter and view type to the holder. onBindViewHolder keeps the bound item so that
 * onClick can send it, as a parcelable under "data", in a Bundle.
 */
package com.my.city.app.recycle.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.Recycle;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;

public class RecycleViewHolder extends BaseViewHolder<Recycle> implements View.OnClickListener {

    private ImageView mImage;
    private TextView text1;
    Context mContext;
    private Recycle data;

    public RecycleViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        initUI(itemView);
    }

    /**
     * Looks up the row's views once and makes the whole row clickable; a failure here is only
     * logged, which leaves the view fields null.
     */
    private void initUI(View itemView) {
        try {
            mImage = (ImageView) itemView.findViewById(R.id.image1);
            text1 = (TextView) itemView.findViewById(R.id.text1);


            itemView.setOnClickListener(this);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, Recycle data) {
        try {

            this.data = data;

            // An empty image string clears any Glide request left on a recycled row and blanks the
            // image, so the previous item's picture does not stay. A null image string throws, the
            // exception is logged, and the title is not set.
            if (data.getImage().length() > 0)
                Glide.with(mContext).load(data.getImage()).into(mImage);
            else {
                Glide.with(mContext).clear(mImage);
                mImage.setImageDrawable(null);
            }

            text1.setText(data.getTitle());

        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Return object of recycle item view holder
     */
    public static RecycleViewHolder getInstance(ViewGroup parent, int viewType, FragmentActivity activity, Fragment fragment, RecyclerView.Adapter<BaseViewHolder> viewAdapter) {
        View view;
        // Inflates the row without attaching it to the parent, since RecyclerView attaches rows
        // itself; the parent's context is used for inflating and for Glide.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_view_holder_recycle, parent, false);
        RecycleViewHolder recycleViewHolder = new RecycleViewHolder(view, parent.getContext());
        recycleViewHolder.setActivity(activity);
        recycleViewHolder.setFragment(fragment);
        recycleViewHolder.setViewAdapter(viewAdapter);
        recycleViewHolder.setViewType(viewType);
        return recycleViewHolder;
    }

    @Override
    public void onClick(View view) {
        try {
            Bundle bundle = new Bundle();
            // Sends the item from the last bind; if the row is tapped before any bind, it is null.
            bundle.putParcelable("data", data);
            // With no listener set, the tap is ignored.
            if (getInteractionListener() != null) {
                getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), bundle);
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }
}
