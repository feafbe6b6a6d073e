/*
 * Binds one history entry of an issue into a list row: title, staff name, details, a timestamp,
 * and a horizontal gallery of staff uploads. The static getInstance factory inflates the row and
 * hands activity, fragment, adapter and view type to the base holder. onBindViewHolder stores the
 * entry in a field that setAttachement and the click handlers read later. Taps on the delete, sync
 * or open-external buttons go to the interaction listener as a bundle with an action string and
 * the row position. Taps on the attachment button or a gallery photo start PhotoViewerActivity
 * directly.
 */
package com.my.city.app.RAI.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.city.app.R;
import com.my.city.app.RAI.PhotoViewerActivity;
import com.my.city.app.beans.HistoryObject;
import com.my.city.app.radapter.ViewAdapter;
import com.my.city.app.rviewholder.BaseViewHolder;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IssueHistoryViewHolder extends BaseViewHolder<HistoryObject> implements View.OnClickListener
{

	private CustomTextView tvHistoryTitle, tvDisplaYDate, tvStaffName, tvDetails;
	private RecyclerView gallery;
	private ImageButton ib_attachment, ib_shareCitizen;

	/**
	 * Entry bound most recently; a holder is reused across rows, so click handlers read this field
	 * at click time and always see the current row's entry.
	 */
	private HistoryObject historyObject;
	private View tv_historyDetailsContainer;

	SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
	/**
	 * Month abbreviation, day and 12-hour time with AM/PM, formatted in the device's default
	 * locale; this is the date text the row finally shows.
	 */
	SimpleDateFormat dateFormat2 = new SimpleDateFormat("MMM dd  hh:mm a");
	private ArrayList<String> photoGalleryList;
	private View ib_syncFailedView;
	private View ib_delete;
	private View openExternal;


	public IssueHistoryViewHolder(View itemView)
	{
		super(itemView);

		initUI(itemView);
	}

	private void initUI(View view)
	{
		try
		{

			tvHistoryTitle = (CustomTextView) view.findViewById(R.id.tv_historyTitle);
			tvDisplaYDate = (CustomTextView) view.findViewById(R.id.tv_historyDisplayDate);
			tvStaffName = (CustomTextView) view.findViewById(R.id.tv_historyStaffName);
			tvDetails = (CustomTextView) view.findViewById(R.id.tv_historyDetails);
			tv_historyDetailsContainer = view.findViewById(R.id.tv_historyDetailsContainer);
			ib_attachment = (ImageButton) view.findViewById(R.id.ib_attachment);
			ib_shareCitizen = (ImageButton) view.findViewById(R.id.ib_shareCitizen);
			gallery = (RecyclerView) view.findViewById(R.id.gallery);
			ib_syncFailedView = view.findViewById(R.id.ib_syncFailed);
			ib_delete = view.findViewById(R.id.ib_delete);
			openExternal = view.findViewById(R.id.openExternal);

			// Staff uploads scroll sideways inside the row rather than stacking vertically.
			LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getContext());
			horizontalLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
			gallery.setLayoutManager(horizontalLayoutManager);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBindViewHolder(BaseViewHolder baseViewHolder, int dataPosition, final HistoryObject historyObject)
	{
		try
		{
			ib_delete.setOnClickListener(this);
			openExternal.setOnClickListener(this);
			ib_syncFailedView.setOnClickListener(this);

			// Must be assigned before setAttachement, which reads the field instead of the
			// parameter.
			this.historyObject = historyObject;

			if (historyObject.getIsSync())
			{
				ib_syncFailedView.setVisibility(View.GONE);
				ib_delete.setVisibility(View.GONE);
			}
			else
			{
				ib_syncFailedView.setVisibility(View.GONE);
				ib_delete.setVisibility(View.VISIBLE);
			}

			setAttachement();

			// The attachment button appears only when the entry has at least one staff upload.
			if (historyObject.getArrStaffUpload().size() > 0)
			{
				ib_attachment.setVisibility(View.VISIBLE);
			}
			else
			{
				ib_attachment.setVisibility(View.GONE);
			}
			// Sends the whole entry to the photo viewer; the toolbar title is the issue's report
			// id when the owning adapter is an IssueHistoryAdapter, otherwise an empty string.
			ib_attachment.setOnClickListener(new View.OnClickListener()
			{


				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(IssueHistoryViewHolder.this.getContext(), PhotoViewerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("HistoryObject", IssueHistoryViewHolder.this.historyObject);
					if (getViewAdapter() instanceof IssueHistoryAdapter)
					{
						bundle.putString("toolbarTitle", ((IssueHistoryAdapter) getViewAdapter()).getIssue().getReport_id());
					}
					else
					{
						bundle.putString("toolbarTitle", "");
					}
					intent.putExtras(bundle);
					IssueHistoryViewHolder.this.getContext().startActivity(intent);
				}
			});

			if (historyObject != null)
			{
				tvHistoryTitle.setText(historyObject.getHistoryTitle().trim());

				// Timestamps are in seconds; casting first makes the multiplication by 1000 run in
				// long arithmetic, so 1,700,000,000 seconds becomes 1,700,000,000,000 ms without
				// wrapping.
				String[] parsedMills = Functions.parseMillis((long) historyObject.getTimestamp() * 1000);

				tvDisplaYDate.setText((parsedMills[0] + ", " + parsedMills[1]).toUpperCase());
				tvStaffName.setText(historyObject.getHistorystaffName().trim());
				tvDetails.setText(historyObject.getHistoryDetails().trim());

				if (historyObject.getShare_citizen() != null && historyObject.getShare_citizen().equalsIgnoreCase
						("yes"))
					ib_shareCitizen.setVisibility(View.GONE);
				else
					ib_shareCitizen.setVisibility(View.GONE);

				// Replaces the text set a few lines above, using dateFormat2 on the same seconds
				// value converted to milliseconds.
				tvDisplaYDate.setText(dateFormat2.format(new Date(historyObject.getTimestamp() * 1000L)));

				// Details that are blank after trimming hide their whole container, so no empty
				// box is left in the row.
				if (tvDetails.getText().toString().trim().length() == 0)
					tv_historyDetailsContainer.setVisibility(View.GONE);
				else
					tv_historyDetailsContainer.setVisibility(View.VISIBLE);

				if (historyObject.hasExternalURL())
				{
					openExternal.setVisibility(View.VISIBLE);
				}
				else
				{
					openExternal.setVisibility(View.GONE);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shows the gallery only when the entry's upload list is non-null and non-empty; otherwise the
	 * gallery is hidden and no adapter is built.
	 */
	private void setAttachement()
	{
		try
		{
			photoGalleryList = historyObject.getArrStaffUpload();
			if (photoGalleryList != null && photoGalleryList.size() > 0)
			{
				gallery.setVisibility(View.VISIBLE);

				setGalleryAdapter();
			}
			else
			{
				gallery.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	//set attechement gallery adapter
	private void setGalleryAdapter()
	{
		try
		{
			GalleryAdapter adapter = new GalleryAdapter(getActivity());
			adapter.setData(photoGalleryList);
			adapter.setInteractionListener(new ViewAdapter.InteractionListener()
			{
				@Override
				public void onInteraction(ViewAdapter nViewAdapter, Bundle params)
				{
					try
					{
						Intent intent = new Intent(IssueHistoryViewHolder.this.getContext(), PhotoViewerActivity.class);
						// The gallery's own bundle is extended with the entry and the toolbar
						// title, then passed whole as the viewer's extras.
						params.putSerializable("HistoryObject", IssueHistoryViewHolder.this.historyObject);
						if (getViewAdapter() instanceof IssueHistoryAdapter)
						{
							params.putString("toolbarTitle", ((IssueHistoryAdapter) getViewAdapter()).getIssue()
							                                                                         .getReport_id());
						}
						else
						{
							params.putString("toolbarTitle", "");
						}
						intent.putExtras(params);
						IssueHistoryViewHolder.this.getContext().startActivity(intent);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			gallery.setAdapter(adapter);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	public static IssueHistoryViewHolder getInstance(ViewGroup vg, int viewType, FragmentActivity activity, Fragment fragment,
	                                                 RecyclerView.Adapter<BaseViewHolder> adapter)
	{
		View view;
		// attachToRoot is false because RecyclerView attaches the row itself; passing the parent
		// still applies its layout params.
		view = LayoutInflater.from(vg.getContext()).inflate(R.layout.view_holder_item_history_issue, vg, false);

		IssueHistoryViewHolder holder = new IssueHistoryViewHolder(view);
		holder.setActivity(activity);
		holder.setFragment(fragment);
		holder.setViewAdapter(adapter);
		holder.setViewType(viewType);

		return holder;
	}

	@Override
	public void onClick(View view)
	{
		try
		{
			// Nothing happens unless a listener is set. The bundle carries "data" (the entry),
			// "action" ("remove", "sync" or "openExternal" by view id; absent for other views) and
			// "pos".
			if (getInteractionListener() != null)
			{
				Bundle params = new Bundle();
				params.putSerializable("data", historyObject);

				if (view.getId() == R.id.ib_delete)
				{
					params.putString("action", "remove");
				}
				else if (view.getId() == R.id.ib_syncFailed)
				{
					params.putString("action", "sync");
				}
				else if (view.getId() == R.id.openExternal)
				{
					params.putString("action", "openExternal");
				}

				// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
				// changing.
				params.putInt("pos", getAdapterPosition());
				getInteractionListener().onInteraction(((ViewAdapter) getViewAdapter()), params);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
