/*
 * Supplies ViewPager pages that each show one image URL from imageList in a SimpleDraweeView, one
 * page per list entry. When redirectUrl is given, the entry at the same position becomes the
 * page's tag, and a tap resolves it through Firebase Dynamic Links. On success the link goes into
 * the shared deeplink field, and callDeeplinkRedirectActivity copies its marketplace query
 * parameters to DAWApp and asks a hosting MarketplaceHomeMainActivity to handle the deep link.
 * Images already in Fresco's main disk cache are loaded from the caches only, and others load
 * through setImageURI.
 */
package com.elnobex.marketplace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.elnobex.DAWApp;
import com.elnobex.R;
import com.elnobex.utils.DAHelper;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.util.List;

public class ItemsViewPagerAdapter extends PagerAdapter{

    private Activity mActivity;
    private LayoutInflater layoutInflater;
    private List<String> imageList;
    private List<String> redirectUrl;
    /**
     * Written by the Dynamic Links success callback and read straight after by
     * callDeeplinkRedirectActivity; each successful tap overwrites it.
     */
    Uri deeplink;
    private String marketplaceItemId,marketplaceItemType,marketplaceCategoryId,marketplaceCategoryType,marketplaceChildCategory;

    public ItemsViewPagerAdapter(Activity mActivity, List<String> imageList,List<String> redirectUrl) {
        this.mActivity = mActivity;
        this.imageList = imageList;
        this.redirectUrl = redirectUrl;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.image_layout, container, false);
        final SimpleDraweeView ivItem = view.findViewById(R.id.iv_items);
        // When redirectUrl is non-null it must hold at least as many entries as imageList, since
        // getCount follows imageList and get(position) would otherwise throw
        // IndexOutOfBoundsException.
        if(redirectUrl != null) {
            ivItem.setTag(redirectUrl.get(position));
            ivItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DAHelper.trackMixpanel("marketplaceAdSelected", "MarketplaceHome");
                    // The page is disabled for one second to swallow repeated taps; the Handler is
                    // bound to the thread running onClick, the main thread, so re-enabling also
                    // runs there.
                    ivItem.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ivItem.setEnabled(true);
                        }
                    }, 1000);
                    // A null entry in redirectUrl leaves the tag null, so the tap is tracked but
                    // nothing is resolved.
                    if(view.getTag() != null) {
                        Uri dynamicLinkUri = Uri.parse((String)view.getTag());
                        FirebaseDynamicLinks.getInstance()
                                .getDynamicLink(dynamicLinkUri)
                                .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                                    @Override
                                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                                        // Get deep link from result (may be null if no link is found)
                                        if (pendingDynamicLinkData != null) {
                                            deeplink = pendingDynamicLinkData.getLink();
                                            callDeeplinkRedirectActivity(view);
                                        }
                                    }
                                });
                    }
                }
            });
        }
        String uri = imageList.get(position);

        // The lowest permitted level DISK_CACHE stops the request at Fresco's caches without a
        // network fetch, which is why it is used only after hasKey confirms the encoded image is
        // on disk.
        ImageRequest imageRequest =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                        .build();

        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);

        if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(ivItem.getController())
                    .build();
            ivItem.setController(controller);
        } else{
            // Not cached: setImageURI builds a normal request that may fetch from the network.
            ivItem.setImageURI(uri);
        }
        // The view must be added to the container and returned as the page key, since
        // isViewFromObject compares them by identity and destroyItem removes that same view.
        container.addView(view);


        return view;
    }
    private void callDeeplinkRedirectActivity(View view) {

        Context context = view.getContext();

        // Each getQueryParameter returns null when the link lacks that parameter, and the null is
        // stored on DAWApp as is, replacing any earlier value.
        marketplaceItemId = deeplink.getQueryParameter("marketplaceItemId");
        marketplaceItemType = deeplink.getQueryParameter("marketplaceItemType");

        DAWApp.getInstance().setDeepLinkMPItemID(marketplaceItemId);
        DAWApp.getInstance().setDeepLinkMPItemType(marketplaceItemType);

        marketplaceCategoryId = deeplink.getQueryParameter("marketplaceCategoryId");
        marketplaceCategoryType = deeplink.getQueryParameter("marketplaceCategoryType");
        marketplaceChildCategory = deeplink.getQueryParameter("marketplaceChildCategory");

        DAWApp.getInstance().setDeepLinkMPCategoryID(marketplaceCategoryId);
        DAWApp.getInstance().setDeepLinkMPChildCategory(marketplaceChildCategory);
        DAWApp.getInstance().setDeepLinkMPCategoryType(marketplaceCategoryType);

        Intent i = new Intent(context, MarketplaceHomeMainActivity.class);
        i.putExtra("ITEMTYPE", marketplaceItemType);
        i.putExtra("ITEMID", marketplaceItemId);
        i.putExtra("FOR_ITEM_DETAILS", true);
        // Only a MarketplaceHomeMainActivity host is notified; under any other host the values
        // stay on DAWApp.
        if(mActivity instanceof MarketplaceHomeMainActivity){
            ((MarketplaceHomeMainActivity)mActivity).handleDeepLink();
        }
    }
    @Override
    public int getCount() {
        // A null imageList yields zero pages, so instantiateItem is never asked for a position.
        return imageList == null ? 0 : imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
