/*
 * Builds one row of a recycling detail screen and fills it according to a type string with an
 * icon, a title and an HTML body shown in a WebView. Callers get a holder from createUI, which
 * inflates the row and stores the type, context, Recycle data, StreamObject and owning fragment.
 * They then call updateUI, which picks one update method by type. Those methods read the Recycle
 * for UI_TYPE_ rows or the StreamObject for UI_STREAM and UI_DEPORT rows, and send body text
 * through setInfo. setInfo raises a web-view counter on the fragment, and the WebViewClient lowers
 * it when the content becomes visible, while links tapped in the HTML are passed to other apps.
 */
package com.my.city.app.recycle.viewholder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.my.city.app.Print;
import com.my.city.app.R;
import com.my.city.app.beans.DepotObject;
import com.my.city.app.beans.Recycle;
import com.my.city.app.beans.StreamObject;
import com.my.city.app.recycle.RecycleDepotDetailFragment;
import com.my.city.app.recycle.RecycleDetailFragment;
import com.my.city.app.utils.Functions;

public class RecycleInfoViewHolder {
    /**
     * Row kinds that updateUI compares with equalsIgnoreCase. UI_TYPE_ rows read data. UI_STREAM
     * and UI_DEPORT rows read streamObject, and the depot address, phone, website and hours rows
     * cast it to DepotObject.
     */
    public static final String UI_TYPE_DID_YOU_KNOW = "UI_TYPE_DID_YOU_KNOW";
    public static final String UI_TYPE_REDUCE = "UI_TYPE_REDUCE";
    public static final String UI_TYPE_REUSE = "UI_TYPE_REUSE";
    public static final String UI_TYPE_LAND_FILL_GRAY_CART = "UI_TYPE_LAND_FILL_GRAY_CART";
    public static final String UI_TYPE_ROT = "UI_TYPE_ROT";
    public static final String UI_TYPE_RETHINK = "UI_TYPE_RETHINK";
    public static final String UI_TYPE_RECYCLE_INFO = "UI_TYPE_RECYCLE_INFO";
    public static final String UI_TYPE_SET_OUT_TIME = "UI_TYPE_SET_OUT_TIME";
    public static final String UI_TYPE_SPECIAL_INSTRACTION = "UI_TYPE_SPECIAL_INSTRACTION";
    public static final String UI_TYPE_DROP_OFF = "UI_TYPE_DROP_OFF";
    public static final String UI_STREAM = "UI_STREAM";
    public static final String UI_STREAM_DESCRIPTION = "UI_STREAM_description";
    public static final String UI_STREAM_BACK_YARD = "UI_STREAM_backyard";
    public static final String UI_STREAM_SET_OUT_TIME = "UI_STREAM_setouttime";
    public static final String UI_STREAM_LAND_FILL_CART = "UI_STREAM_land_fill_cart";
    public static final String UI_DEPORT = "UI_DEPORT";
    public static final String UI_DEPORT_2 = "UI_DEPORT_2";
    public static final String UI_DEPORT_HOUR_OP = "UI_DEPORT_hour_op";
    public static final String UI_DEPORT_WEBSITE = "UI_DEPORT_website";
    public static final String UI_DEPORT_PHONENUMBER = "UI_DEPORT_phonenumber";
    public static final String UI_DEPORT_ADDR = "UI_DEPORT_address";
    public static final String UI_DEPORT_DESCRIPTION = "UI_DEPORT_description";
    private final View view;
    /**
     * Set to true by onPageFinished; this class never sets it back to false, so it stays true once
     * any load has finished.
     */
    public boolean isPageLoadFinished = false;
    private Recycle data;
    private Context context;
    private String type;
    private ImageView mImage, placeHolderWithTitle;
    private View mArrow;
    private TextView mTitle;
    private WebView mInfo;

    private LinearLayout titleLayout;

    private ClickAction clickAction;

    private StreamObject streamObject;


    private Fragment fragment;

    /**
     * The context argument is not stored here; createUI stores it afterwards through setContext.
     * initUI only reads the context inside WebViewClient callbacks, which run later.
     */
    private RecycleInfoViewHolder(Fragment fragment, Context context, View view) {
        this.view = view;
        this.fragment = fragment;
        initUI();
    }

    /**
     * The null root leaves the row unattached, so the caller adds getView() to its own layout.
     * Nothing is displayed yet: call setClickAction if depot header clicks are needed, then
     * updateUI, which relies on the type, context and matching data or streamObject set here.
     */
    public static RecycleInfoViewHolder createUI(Fragment fragment, Context context, LayoutInflater inflater, Recycle data, StreamObject streamObject, String type) {
        View view = inflater.inflate(R.layout.recycle_info_row, null);
        RecycleInfoViewHolder mRecycleInfoViewHolder = new RecycleInfoViewHolder(fragment, context, view);
        mRecycleInfoViewHolder.setType(type);
        mRecycleInfoViewHolder.setContext(context);
        mRecycleInfoViewHolder.setData(data);
        mRecycleInfoViewHolder.setStreamObject(streamObject);
        mRecycleInfoViewHolder.setFragment(fragment);
        return mRecycleInfoViewHolder;
    }

    /**
     * Any failure here, such as a missing view id, is logged and leaves later fields null; the
     * next updateUI then throws and its catch logs that too.
     */
    private void initUI() {
        try {
            mArrow = view.findViewById(R.id.arrow);
            titleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);
            mTitle = (TextView) view.findViewById(R.id.title);
            mInfo = (WebView) view.findViewById(R.id.info);
            mImage = (ImageView) view.findViewById(R.id.image);
            mInfo.getSettings().setJavaScriptEnabled(true);
            mInfo.getSettings().setSupportMultipleWindows(true);
            mInfo.getSettings().setDomStorageEnabled(true);
            mInfo.getSettings().setAllowFileAccess(true);
            placeHolderWithTitle = (ImageView) view.findViewById(R.id.placeHolderWithTitle);
            mInfo.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        try {
                            getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Functions.showToast(getContext(), getContext().getString(R.string.no_application_avail));
                        }
                        // Reloads the row's current content after the link has been handed to
                        // another app.
                        view.reload();
                        return true;
                    } else if (url.startsWith("mailto:")) {
                        Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (callIntent.resolveActivity(getContext().getPackageManager()) != null) {
                            getContext().startActivity(callIntent);
                        } else {
                            Functions.showToast(getContext(), getContext().getString(R.string.no_application_avail));
                        }
                        view.reload();
                        return true;

                    } else {
                        // Any other URL, for example an https link, is passed to whichever app
                        // handles ACTION_VIEW for it.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                        return true;
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    isPageLoadFinished = true;
                }

                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                    if (fragment instanceof RecycleDetailFragment) {
                        ((RecycleDetailFragment) fragment).minusWebViewStateCount();
                    } else {
                        ((RecycleDepotDetailFragment) fragment).minusWebViewStateCount();
                    }
                }
            });

        } catch (Exception e) {
            Print.log(e);
        }
    }

    public Recycle getData() {
        return data;
    }

    public void setData(Recycle data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public View getView() {
        return view;
    }

    /**
     * The first matching constant wins, and an unmatched type leaves the row as inflated. Equality
     * is case-insensitive but must cover the whole string: "ui_stream_backyard" matches
     * UI_STREAM_BACK_YARD and not UI_STREAM. The reduce, reuse, recycle, rot and rethink rows also
     * replace the row background. An exception part way through is logged and leaves the row
     * partly filled.
     */
    public void updateUI() {
        try {
            if (type.equalsIgnoreCase(UI_TYPE_DROP_OFF))
                updateDropOffInstruction();
            else if (type.equalsIgnoreCase(UI_TYPE_DID_YOU_KNOW))
                updateDidYouKnow();
            else if (type.equalsIgnoreCase(UI_TYPE_SET_OUT_TIME))
                updateSetOutTime();
            else if (type.equalsIgnoreCase(UI_TYPE_LAND_FILL_GRAY_CART))
                updateLandFillGray();
            else if (type.equalsIgnoreCase(UI_TYPE_SPECIAL_INSTRACTION))
                updateSpeicalInstraction();
            else if (type.equalsIgnoreCase(UI_TYPE_REDUCE)) {
                updateReduceInformation();
                setBackground(R.drawable.bg_reduce);
            } else if (type.equalsIgnoreCase(UI_TYPE_REUSE)) {
                updateReuseInformation();
                setBackground(R.drawable.bg_reuse);
            } else if (type.equalsIgnoreCase(UI_TYPE_RECYCLE_INFO)) {
                updateRecyleInfo();
                setBackground(R.drawable.bg_recycle);
            } else if (type.equalsIgnoreCase(UI_TYPE_ROT)) {
                updateRotInfo();
                setBackground(R.drawable.bg_rot);
            } else if (type.equalsIgnoreCase(UI_TYPE_RETHINK)) {
                updateRethinkInfo();
                setBackground(R.drawable.bg_rethink);
            }
            else if (type.equalsIgnoreCase(UI_STREAM)) {
                updateStreamData();
            } else if (type.equalsIgnoreCase(UI_STREAM_DESCRIPTION)) {
                updateStreamDesciption();
            } else if (type.equalsIgnoreCase(UI_STREAM_BACK_YARD)) {
                updateStreamBackyard();
            } else if (type.equalsIgnoreCase(UI_STREAM_SET_OUT_TIME)) {
                updateStreamSetOutTime();
            } else if (type.equalsIgnoreCase(UI_STREAM_LAND_FILL_CART)) {
                updateStreamLandFillData();
            } else if (type.equalsIgnoreCase(UI_DEPORT)) {
                updateDeportData();
            } else if (type.equalsIgnoreCase(UI_DEPORT_2)) {
                updateDeportData2();
            } else if (type.equalsIgnoreCase(UI_DEPORT_DESCRIPTION)) {
                updateDeportDesciption();
            } else if (type.equalsIgnoreCase(UI_DEPORT_HOUR_OP)) {
                updateDeportAddHourOp();
            } else if (type.equalsIgnoreCase(UI_DEPORT_WEBSITE)) {
                updateDeportWebsite();
            } else if (type.equalsIgnoreCase(UI_DEPORT_PHONENUMBER)) {
                updateDeportPhoneNumber();
            } else if (type.equalsIgnoreCase(UI_DEPORT_ADDR)) {
                updateDeportAddress();
            }


            if (type.startsWith(UI_STREAM)) {
                if (type.equalsIgnoreCase(UI_STREAM)) {

                } else {

                }
            }
            if (type.startsWith(UI_DEPORT)) {
                if (type.equalsIgnoreCase(UI_DEPORT)) {

                } else {
                }
            }
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * Plain title row: the arrow, image and icon are all hidden, so only the title text remains.
     */
    private void updateDeportData2() {
        mArrow.setVisibility(View.GONE);
        mImage.setVisibility(View.GONE);
        placeHolderWithTitle.setVisibility(View.GONE);
        setTitle(streamObject.getTitle());
    }

    /**
     * INVISIBLE hides mImage but keeps its layout space, unlike the GONE used by the title rows.
     * The cast requires a DepotObject; any other StreamObject throws here, and updateUI logs it.
     */
    private void updateDeportAddress() {
        setImageIcon(R.drawable.map_new, R.color.green);
        mImage.setVisibility(View.INVISIBLE);
        setTitle(context.getString(R.string.txt_address));
        setInfo(((DepotObject) streamObject).getAddress(), mInfo);
    }

    private void updateDeportPhoneNumber() {
        setImageIcon(R.drawable.tel_new, R.color.green);
        mImage.setVisibility(View.INVISIBLE);
        setTitle(context.getString(R.string.txt_telephone));
        setInfo(((DepotObject) streamObject).getPhoneNumber(), mInfo);

    }

    private void updateDeportWebsite() {
        setImageIcon(R.drawable.grid_world, R.color.green);
        mImage.setVisibility(View.INVISIBLE);
        setTitle(context.getString(R.string.txt_website));
        setInfo(((DepotObject) streamObject).getWebsite(), mInfo);

    }

    private void updateDeportAddHourOp() {
        setImageIcon(R.drawable.clock_new, R.color.green);
        mImage.setVisibility(View.INVISIBLE);
        setTitle(context.getString(R.string.txt_hour_oper));
        setInfo(((DepotObject) streamObject).getHoursOfOperation(), mInfo);

    }

    /**
     * Reads the description from any StreamObject without a cast, and leaves mImage as inflated.
     */
    private void updateDeportDesciption() {
        setImageIcon(R.drawable.specialins, R.color.green);
        setTitle(context.getString(R.string.txt_description));
        setInfo(streamObject.getDescription(), mInfo);

    }

    /**
     * Depot header row: the arrow is shown and a tap on the title area reports the depot to
     * clickAction. clickAction is read at tap time, so setClickAction may be called before or
     * after updateUI. A tap does nothing while no ClickAction is set or while streamObject is not
     * a DepotObject.
     */
    private void updateDeportData() {
        mArrow.setVisibility(View.VISIBLE);
        mImage.setVisibility(View.GONE);
        setImageIcon(R.drawable.ic_location, R.color.ic_other);
        setTitle(streamObject.getTitle());
        titleLayout.setBackgroundResource(R.drawable.recycle_rounded_trans_black_shape);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickAction != null) {
                    if (streamObject instanceof DepotObject)
                        clickAction.onClick(((DepotObject) streamObject));
                }
            }
        });
    }

    /**
     * Receives the depot whose header row was tapped; registered through setClickAction.
     */
    public interface ClickAction {
        void onClick(DepotObject data);
    }

    private void updateStreamLandFillData() {
        setImageIcon(R.drawable.landfil, R.color.ic_other);
        // The land-fill colour from the stream is passed as the format argument of the txt_landfil
        // string.
        setTitle(context.getString(R.string.txt_landfil, streamObject.getLandFillColor()));
        setInfo(streamObject.getLandFillCart(), mInfo);
    }

    private void updateStreamSetOutTime() {
        setImageIcon(R.drawable.time, R.color.ic_other);
        setTitle(context.getString(R.string.txt_set_out_time));
        setInfo(streamObject.getSetOutTime(), mInfo);

    }

    private void updateStreamBackyard() {
        setImageIcon(R.drawable.backyard, R.color.ic_other);
        setTitle(context.getString(R.string.txt_backyard));
        setInfo(streamObject.getBackYardComposing(), mInfo);
    }

    /**
     * The title view is hidden, so the text set below is kept but not shown; only the HTML
     * description is visible.
     */
    private void updateStreamDesciption() {
        placeHolderWithTitle.setVisibility(View.GONE);
        mTitle.setVisibility(View.GONE);
        setTitle(context.getString(R.string.txt_description));
        setInfo(streamObject.getDescription(), mInfo);
    }

    /**
     * The icon comes from a string that Glide loads into placeHolderWithTitle, not from a drawable
     * resource, so it is not tinted the way setImageIcon rows are.
     */
    private void updateStreamData() {
        mImage.setVisibility(View.GONE);
        placeHolderWithTitle.setVisibility(View.VISIBLE);
        setImage(streamObject.getStreamIcon());
        setTitle(streamObject.getTitle());
    }

    private void setStreamAdditionalInfo(String title, String info, View stream_info_root) {
        ((TextView) stream_info_root.findViewById(R.id.title)).setText(title);
        WebView info2 = (WebView) stream_info_root.findViewById(R.id.info);
        info2.getSettings().setJavaScriptEnabled(true);
        info2.getSettings().setDomStorageEnabled(true);
        info2.getSettings().setAllowFileAccess(true);
        info2.getSettings().setSupportMultipleWindows(true);
        setInfo(info, info2);
    }

    /**
     * Sets the background of the whole row view, which the transparent WebView set in setInfo lets
     * show through.
     */
    private void setBackground(int id) {
        view.setBackgroundResource(id);
    }

    private void updateRethinkInfo() {
        setImageIcon(R.drawable.rethink, R.color.ic_other);
        setTitle(context.getString(R.string.txt_rethink));
        setInfo(data.getRethinkInfo(), mInfo);
    }

    private void updateRotInfo() {
        setImageIcon(R.drawable.rot, R.color.ic_other);
        setTitle(context.getString(R.string.txt_rot));
        setInfo(data.getRotInfo(), mInfo);
    }

    private void updateRecyleInfo() {
        setImageIcon(R.drawable.recycle, R.color.ic_other);
        setTitle(context.getString(R.string.txt_recyle));
        setInfo(data.getRecycleInfo(), mInfo);
    }

    private void updateReuseInformation() {
        setImageIcon(R.drawable.reuse, R.color.ic_other);
        setTitle(context.getString(R.string.txt_reuse));
        setInfo(data.getReusueInfo(), mInfo);
    }

    private void updateReduceInformation() {
        setImageIcon(R.drawable.reduce, R.color.ic_other);
        setTitle(context.getString(R.string.txt_reduce));
        setInfo(data.getReduceInfo(), mInfo);
    }

    private void updateSpeicalInstraction() {
        setImageIcon(R.drawable.specialins, R.color.ic_other);
        setTitle(context.getString(R.string.txt_special_instraction));
        setInfo(data.getSpeicalInstruction(), mInfo);
    }

    private void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * The flag passed to Functions.getHtmlData is true only when the text contains "iframe" in any
     * case on API 21 or later. For example, "<IFRAME src=...>" lowercases to contain "iframe" and
     * passes true on API 21, but false on API 19. A null info throws at toLowerCase before the
     * counter is raised, so no unmatched increment is left behind.
     */
    private void setInfo(String info, final WebView mInfo) {
        String htmlData;
        if (info.toLowerCase().contains("iframe") && Build.VERSION.SDK_INT >= 21) {
            htmlData = Functions.getHtmlData(info, true, false, "-1");
        } else {
            htmlData = Functions.getHtmlData(info, false, false, "-1");
        }

        // Raised before loading so that the decrement in onPageCommitVisible has a matching
        // increment; each call to setInfo adds one, and a row loaded twice adds two. A null or
        // non-RecycleDetailFragment owner takes the RecycleDepotDetailFragment branch.
        if (fragment != null && fragment instanceof RecycleDetailFragment) {
            ((RecycleDetailFragment) fragment).addWebViewStateCount();
        } else
            ((RecycleDepotDetailFragment) fragment).addWebViewStateCount();
        Print.printMessage("WebViewContent", htmlData);
        // mInfo here is the parameter, which shadows the field, so the same code can fill any
        // WebView passed in.
        mInfo.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
        // Transparency lets the row's background drawable show behind the HTML.
        mInfo.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Title text comes from the Recycle, given the localized txt_landfil string as its argument.
     */
    private void updateLandFillGray() {
        setImageIcon(R.drawable.landfil, R.color.ic_other);
        setTitle(data.getLandFillTitle(context.getString(R.string.txt_landfil)));
        setInfo(data.getLandFillGray(), mInfo);
    }

    private void updateSetOutTime() {
        setImageIcon(R.drawable.time, R.color.ic_other);
        setTitle(context.getString(R.string.txt_set_out_time));
        setInfo(data.getSetOutTimeInfo(), mInfo);

    }

    private void setStreamSetOutTime() {

    }

    private void updateDidYouKnow() {
        setImageIcon(R.drawable.didknow, R.color.ic_didknow);
        setTitle(context.getString(R.string.txt_didyouknow));
        setInfo(data.getDidYouKnowInfo(), mInfo);
    }


    /**
     * Has its own catch, so a failure here is logged without reaching updateUI's catch; updateUI
     * then continues to the checks after the dispatch.
     */
    private void updateDropOffInstruction() {
        try {
            setImageIcon(R.drawable.backyard, R.color.ic_backyard);
            setTitle(context.getString(R.string.txt_dropoff_instruct));
            setInfo(data.getDropOffInstruction(), mInfo);
        } catch (Exception e) {
            Print.log(e);
        }
    }

    /**
     * MULTIPLY scales each colour channel of the icon by the given colour. A white icon therefore
     * takes the colour exactly, and black parts stay black. The context must already be set to
     * resolve the colour resource.
     */
    public void setImageIcon(int drawble, int color) {
        placeHolderWithTitle.setImageResource(drawble);
        placeHolderWithTitle.getDrawable().setColorFilter(context.getResources().getColor(color), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * The string is passed to Glide as the load model; Glide is bound to the stored context, so
     * setContext must run first.
     */
    public void setImage(String bitmap) {
        Glide.with(context).load(bitmap).into(placeHolderWithTitle);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private void setBackYardComposing() {

    }

    public StreamObject getStreamObject() {
        return streamObject;
    }

    public void setStreamObject(StreamObject streamObject) {
        this.streamObject = streamObject;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * May be set at any time before a depot header row is tapped; the listener checks it when the
     * tap happens.
     */
    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }
}
