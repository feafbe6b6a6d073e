/*
 * Customizes the map marker cluster renderer. Grouping depends on a global flag plus a size
 * threshold, and ClusterItemBean items can get a colored icon instead of the stock marker.
 */
package com.my.city.helper;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.my.city.app.Print;
import com.my.city.app.beans.ClusterItemBean;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;

public class DefaultClusterRenderer extends com.google.maps.android.clustering.view.DefaultClusterRenderer {
    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster cluster) {
        // Clusters only when the flag is on and the group has more than 5 items. For example, a
        // group of 5 draws five markers, while a group of 6 draws one cluster icon.
        return Constants.shouldCluster_zoom && cluster.getSize() > 5;
    }

    @Override
    protected void onBeforeClusterItemRendered(ClusterItem item, MarkerOptions markerOptions) {
        // The base call runs first so its defaults are already set before the icon is overridden.
        super.onBeforeClusterItemRendered(item, markerOptions);
        try {
            if (item instanceof ClusterItemBean) {
                ClusterItemBean bean = ((ClusterItemBean) item);

                // Items of other types, or beans asking for the default marker, keep the stock
                // icon.
                if (!bean.isUseDefaultMarker()) {
                    markerOptions.icon(Functions.getMarkerDescriptor(bean.getColor()));
                }
            }
        } catch (Exception e) {
            Print.e(e);
        }
    }
}
