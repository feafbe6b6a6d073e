/*
 * Provides the row-style item view for Recycle entries: getInstance inflates the row layout,
 * builds the holder and attaches the activity, fragment, adapter and view type. Binding remembers
 * the item and fills in an optional image and the title. A tap on the row sends the remembered
 * item to the holder's interaction listener. Exceptions from setup, binding and clicks are logged
 * through Print.log rather than thrown.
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

public class RecycleRowViewHolder extends BaseViewHolder<Recycle> implements View.OnClickListener {
    Context mContext;
    /**
     * The item most recently bound, sent on click. It changes whenever the holder is reused for
     * another position.
     */
    private Recycle data;
    private ImageView mImage;
    private TextView text1;

    public RecycleRowViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        initUI(itemView);
    }

    private void initUI(View root) {
        try {
            mImage = (ImageView) root.findViewById(R.id.image1);
            text1 = (TextView) root.findViewById(R.id.text1);
            root.setOnClickListener(this);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, Recycle data) {
        try {
            this.data = data;
            // Visibility is set in both branches because holders are reused. A row that was hidden
            // for an empty image must be shown again for an item that has one.
            if (data.getImage().length() > 0) {
                mImage.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(data.getImage()).into(mImage);
            } else
                mImage.setVisibility(View.GONE);
            text1.setText(data.getTitle());
        } catch (Exception e) {
            Print.log(e);
        }

    }

    public static RecycleRowViewHolder getInstance(ViewGroup parent, int mViewType, FragmentActivity activity, Fragment fragment, RecyclerView.Adapter<BaseViewHolder> mViewAdapter) {
        // The last argument is false because the RecyclerView attaches the item view itself; the
        // parent is passed only for layout parameters.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_view_holder_row_recycle, parent, false);
        RecycleRowViewHolder mViewHolder = new RecycleRowViewHolder(mView, parent.getContext());
        mViewHolder.setActivity(activity);
        mViewHolder.setFragment(fragment);
        mViewHolder.setViewAdapter(mViewAdapter);
        mViewHolder.setViewType(mViewType);
        return mViewHolder;
    }

    @Override
    public void onClick(View view) {
        try {
            Bundle mBundle = new Bundle();
            // The receiver reads the tapped item from the bundle under the key "data".
            mBundle.putParcelable("data", data);
            // With no listener set, the tap is ignored.
            if (getInteractionListener() != null)
                getInteractionListener().onInteraction((ViewAdapter) getViewAdapter(), mBundle);
        } catch (Exception e) {
            Print.log(e);
        }
    }
}
