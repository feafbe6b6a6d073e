/*
 * Switches the text child between a clipped view and a full view. The line limit comes from the
 * layout attribute in the constructor, and the children are found in onFinishInflate. Every change
 * of collapsed goes through applyState, which sets the line limit, the ellipsis and the toggle
 * state together. Either child may be absent, and any missing child is skipped.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.city.app.R;

/**
 * Vertical layout whose child R.id.expandable_text shows at most maxCollapsedLines lines (attribute, default 3) until the
 * child R.id.expand_collapse (or the text) is clicked; a second click collapses it again. The toggle is activated while expanded.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private final int maxCollapsedLines;
    private TextView textView;
    private View toggleView;
    private boolean collapsed = true;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        maxCollapsedLines = attrs == null ? 3 : attrs.getAttributeIntValue(APP_NS, "maxCollapsedLines", 3);
    }

    /**
     * The children exist only after inflation, so the lookup and the listeners are set here rather
     * than in the constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = findViewById(R.id.expandable_text);
        toggleView = findViewById(R.id.expand_collapse);
        if (textView != null)
            textView.setOnClickListener(this);
        if (toggleView != null)
            toggleView.setOnClickListener(this);
        applyState();
    }

    public void setText(CharSequence text) {
        if (textView != null)
            textView.setText(text);
        // New text always starts collapsed, whatever the state was before.
        collapsed = true;
        applyState();
    }

    @Override
    public void onClick(View v) {
        collapsed = !collapsed;
        applyState();
    }

    private void applyState() {
        if (textView != null) {
            // Integer.MAX_VALUE removes the limit when expanded. With 3 collapsed lines, a 10-line
            // text shows 3 lines ending in an ellipsis.
            textView.setMaxLines(collapsed ? maxCollapsedLines : Integer.MAX_VALUE);
            textView.setEllipsize(collapsed ? TextUtils.TruncateAt.END : null);
        }
        if (toggleView != null)
            toggleView.setActivated(!collapsed);
    }
}
