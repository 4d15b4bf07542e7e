/*
 * Builds one page view per anchor entry for a ViewPager, showing the anchor's avatar and name.
 * setAnchors swaps the list and asks the pager to refresh. instantiateItem inflates a card, adds
 * it to the pager and returns the view itself as the page key. isViewFromObject compares that key
 * by identity, and destroyItem removes the view again. A tap on a card moves the pager to that
 * card's position.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetail;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetails;
import com.my.peiyinapp.bl.common.ImageLoaderBuilder;
import com.my.utils.strings.StringUtil;

import java.util.List;

/**
 * One card per real-person anchor (avatar and name) for the detail screen's pager. Tapping a
 * neighbouring card makes it the current page.
 */
public class AnchorPagerAdapter extends PagerAdapter {

    /** The screen hosting the pager; it follows the pages through the pager's own listener. */
    public interface PagerListener {
    }

    Context context;
    PagerListener listener;
    private List<AnchorDetails.AnchorsBean> anchors;

    public AnchorPagerAdapter(Context context, PagerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setAnchors(List<AnchorDetails.AnchorsBean> anchors) {
        this.anchors = anchors;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, before setAnchors is first called, yields zero pages, so instantiateItem is
        // never reached without a list.
        return anchors == null ? 0 : anchors.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        // Inflated against the container for its layout params but not attached yet; addView below
        // attaches it once, and destroyItem detaches the same view.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_anchor_page, container, false);
        ImageView headIv = view.findViewById(R.id.m_head_iv);
        TextView nameTv = view.findViewById(R.id.m_name_tv);
        AnchorDetail.AnchorBean anchor = anchors.get(position).getAnchor();
        // An empty icon string falls back to the bundled default avatar without starting a load;
        // otherwise the builder loads the icon into headIv.
        if (StringUtil.isEmpty(anchor.getIcon())) {
            headIv.setImageResource(R.drawable.avatar_default);
        } else {
            ImageLoaderBuilder imageLoaderBuilder = ImageLoaderBuilder.of(context);
            imageLoaderBuilder.loadDefault();
            imageLoaderBuilder.setModel(anchor.getIcon());
            imageLoaderBuilder.intoView(headIv);
        }
        nameTv.setText(anchor.getName());
        // The position is captured when the page is built, and the cast in the handler requires
        // the container to be a ViewPager.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewPager) container).setCurrentItem(position);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
