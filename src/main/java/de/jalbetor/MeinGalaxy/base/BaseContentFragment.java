package de.jalbetor.MeinGalaxy.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import de.jalbetor.MeinGalaxy.MeinGalaxyApplication;
import de.jalbetor.MeinGalaxy.R;
import de.jalbetor.MeinGalaxy.activities.NavigationActivity;
import de.jalbetor.MeinGalaxy.base.enums.ContentFragmentType;
import de.jalbetor.MeinGalaxy.base.interfaces.IBaseContentFragment;
import de.jalbetor.MeinGalaxy.base.interfaces.MGOnItemClickCallback;
import de.jalbetor.MeinGalaxy.fragments.benefit.BenefitGridFragment;
import de.jalbetor.MeinGalaxy.fragments.benefit.BenefitItemViewHolder;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentGridRecyclerAdapter;
import de.jalbetor.MeinGalaxy.fragments.contentgrid.ContentItem;
import de.jalbetor.MeinGalaxy.fragments.coupons.CouponGridRecyclerAdapter;
import de.jalbetor.MeinGalaxy.fragments.recommendations.RecommendationGridRecyclerAdapter;
import de.jalbetor.MeinGalaxy.fragments.status.DeviceStatusGridAdapter;
import de.jalbetor.MeinGalaxy.fragments.tutorials.TutorialGridRecyclerAdapter;
import de.jalbetor.MeinGalaxy.requests.DataManager;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Benefit;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Content;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Recommendation;
import de.jalbetor.MeinGalaxy.requests.model.allContent.Tutorial;
import de.jalbetor.MeinGalaxy.requests.model.coupon.Coupon;
import de.jalbetor.MeinGalaxy.util.DeviceData;

import java.util.Arrays;
import java.util.List;

/**
 * Base of the grid screens: a RecyclerView with pull-to-refresh whose adapter is chosen by
 * mFragmentType. Subclasses set the type in onCreate, load their data in getContent() (called when
 * the view is created and on every pull) and hand the result to success() or error(). The data
 * manager and preferences exist from construction, so getContent() also works on a fragment that
 * is never attached.
 */
public abstract class BaseContentFragment extends MeinGalaxyFragment implements IBaseContentFragment {

    private static final String TAG = BaseContentFragment.class.getSimpleName();

    protected ContentFragmentType mFragmentType;
    protected DataManager mDataManager = DataManager.getDataManagerInstance();
    protected SharedPreferences mPreferences = MeinGalaxyApplication.getContext()
            .getSharedPreferences(MeinGalaxyApplication.getContext().getPackageName(), Context.MODE_PRIVATE);

    protected SwipeRefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected GridLayoutManager mGridLayoutManager;
    protected BaseGridAdapter mBaseGridAdapter;
    private TextView mEmptyText;

    /** The data of the subclasses, kept for reuse (e.g. after a configuration change). */
    protected List<ContentItem> mMainPageContent;
    protected List<Benefit> mBenefits;
    protected Content mSpecialContent;
    protected List<Coupon> mCoupons;
    protected List<Tutorial> mTutorials;
    protected List<Recommendation> mRecommendations;

    /**
     * Loads the content of the grid and answers through success() or error().
     */
    protected abstract void getContent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_content, container, false);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.base_swipe_to_refresh_content);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.base_content_recycler_view);
        mEmptyText = (TextView) view.findViewById(R.id.base_content_empty_text);

        // The adapter outlives the view, so a grid shown again keeps its items while it reloads.
        if (mBaseGridAdapter == null) {
            mBaseGridAdapter = createGridAdapter((MGOnItemClickCallback) this);
        }
        // Tablets show two columns; pager, saturday and advent tiles span the whole row.
        mGridLayoutManager = new GridLayoutManager(getActivity(), DeviceData.isDeviceTablet() ? 2 : 1);
        if (mBaseGridAdapter instanceof ContentGridRecyclerAdapter) {
            final ContentGridRecyclerAdapter adapter = (ContentGridRecyclerAdapter) mBaseGridAdapter;
            mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter.isPagerItem(position) || adapter.isSaturdayItem(position) || adapter.isAdventItem(position)
                            ? mGridLayoutManager.getSpanCount() : 1;
                }
            });
        }
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mBaseGridAdapter);

        mRefreshLayout.setOnRefreshListener(() -> getContent());
        mRefreshLayout.setColorSchemeResources(R.color.defaultControlColor);
        return view;
    }

    private BaseGridAdapter createGridAdapter(MGOnItemClickCallback callback) {
        switch (mFragmentType) {
            case COUPON:
                return new CouponGridRecyclerAdapter(callback);
            case TUTORIAL:
                return new TutorialGridRecyclerAdapter(callback);
            case RECOMMENDATION:
                return new RecommendationGridRecyclerAdapter(callback);
            case STATUS:
                return new DeviceStatusGridAdapter(callback);
            case BENEFIT:
                return new BaseGridAdapter(callback) {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                        return BenefitItemViewHolder.create(mOnItemClickCallback);
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                        ((BaseViewHolder) viewHolder).bind(mContentItems.get(position));
                    }
                };
            default:
                return new ContentGridRecyclerAdapter(callback);
        }
    }

    public BaseGridAdapter getBaseGridAdapter() {
        return mBaseGridAdapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before loading, since a subclass may answer at once (device status does).
        mRefreshLayout.setRefreshing(true);
        getContent();
    }

    /**
     * Fills the grid. Cached data (offline) is shown with a notice. Without a view (never
     * attached, or already destroyed) only the data stays in the subclass.
     */
    protected void success(List<ContentItem> contentItems, boolean cached) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mBaseGridAdapter != null) {
            mBaseGridAdapter.setItemList(contentItems);
        }
        if (mEmptyText != null) {
            mEmptyText.setVisibility(View.GONE);
        }
        if (cached && getContext() != null) {
            Toast.makeText(getContext(), R.string.contents_are_cashed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops the refresh; an empty grid shows the error text instead.
     */
    protected void error(String message) {
        Log.e(TAG, "error: " + message);
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mEmptyText != null && mBaseGridAdapter != null && mBaseGridAdapter.getItemCount() == 0) {
            mEmptyText.setText(R.string.general_error_occurred);
            mEmptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the toolbar's benefit button red while a benefit of mBenefits is not in the seen list
     * (seen_benefits, comma-separated ids), grey when all are seen, and hides it without benefits.
     */
    protected void setBenefitBanner() {
        if (!(getActivity() instanceof NavigationActivity)) {
            return;
        }
        NavigationActivity activity = (NavigationActivity) getActivity();
        if (mBenefits == null || mBenefits.isEmpty()) {
            activity.setVisibilityBenefitButton(View.GONE);
            return;
        }
        List<String> seenBenefits = Arrays.asList(mPreferences.getString(BenefitGridFragment.SEEN_BENEFITS, "").split(","));
        for (Benefit benefit : mBenefits) {
            if (!seenBenefits.contains(benefit.getId())) {
                activity.setRedBenefitButton();
                return;
            }
        }
        activity.setGreyBenefitButton();
    }
}
