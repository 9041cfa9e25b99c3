/*
 * Shows an exchange center: a banner header above a paged list of goods, filled through
 * ExchangeContract presenter callbacks. initViews builds the list with the header and the
 * load-more listener, then requests page pageIndex. showTakeTurns rebuilds the banner, and
 * showProData appends each page and advances pageIndex. Tapping an item child first checks the
 * stored trade-password flag, then asks the presenter for qualification. showQualification then
 * either opens one of two dialogs, whose buttons route through onDialogButtonClick, or starts the
 * product's activity, using the goods held in selectedGoods since the tap.
 */
package com.lj.tjs.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lj.tjs.Application;
import com.lj.tjs.BaseFragment;
import com.lj.tjs.DividerItemDecoration;
import com.lj.tjs.R;
import com.lj.tjs.adapter.GoodsAdapter;
import com.lj.tjs.bean.DhState;
import com.lj.tjs.bean.Goods;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.contract.ExchangeContract;
import com.lj.tjs.dialog.ExchangePresenterImpl;
import com.lj.tjs.util.AppUtils;
import com.lj.tjs.util.BannerGlideImageLoader;
import com.lj.tjs.util.PrefsUtil;
import com.youth.banner.Banner;

import java.util.ArrayList;

public class ExchangeFragment extends BaseFragment  implements View.OnClickListener, ExchangeContract.ExchangeView {
    private Banner banner;
    private ImageView questionImage, recordImage;
    private RecyclerView recyclerView;
    /**
     * Banner entries from the last showTakeTurns call. initBanner reads image sources from it, and
     * banner clicks index into it by position, so both lists keep the same order.
     */
    private ArrayList<Goods.TakeTurnsDataBean> bannerList;
    private GoodsAdapter goodsAdapter;
    private View headerView;
    /**
     * pageIndex is the next page to request. settingDialogId and inviteDialogId are the dialog ids that
     * onDialogButtonClick dispatches on.
     */
    private int pageIndex = 1, settingDialogId = 1, inviteDialogId = 2;
    private TextView exchangeRecordText;
    private ExchangeContract.ExchangePresenter exchangePresenter;
    /**
     * Goods of the last item tap that passed the password check. showQualification hands it to
     * startProsActivity, so a second tap before the answer arrives replaces it.
     */
    private Goods.ProDataBean selectedGoods;

    @Override
    protected int getLayoutId() {
        return R.layout.ks_fragment;
    }

    @Override
    protected void initViews() {
        // exchangePresenter is assigned only in setPresenter, so every later presenter call here
        // relies on the new presenter having passed itself to setPresenter. The null check keeps a
        // second presenter from being built when the views are set up again.
        if(exchangePresenter==null){
            new ExchangePresenterImpl(this);
        }
        // Inflated with no parent so it can be handed to the adapter as a header. The banner and
        // record views come from it, while the question image and the list come from the fragment
        // layout.
        headerView = getLayoutInflater().inflate(R.layout.ksheader, null);
        questionImage = (ImageView) findView(R.id.ivask);
        banner = (Banner) headerView.findViewById(R.id.banner);
        exchangeRecordText = (TextView) headerView.findViewById(R.id.dhrecode);
        recordImage = (ImageView) headerView.findViewById(R.id.ivrecode);
        recyclerView = (RecyclerView) findView(R.id.recycle);
        exchangeRecordText.setOnClickListener(this);
        recordImage.setOnClickListener(this);
        questionImage.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Application.getAppContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Starts with no data; pages arrive through showProData.
        goodsAdapter = new GoodsAdapter(R.layout.goodsitem, null);
        recyclerView.setAdapter(goodsAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, false, new ColorDrawable(Color.parseColor("#F5F5F5"))));
        goodsAdapter.addHeaderView(headerView);
        // When the list nears its end, the adapter asks for page pageIndex, which is the page
        // after the last non-empty one.
        goodsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                           @Override
                           public void onLoadMoreRequested() {
                               exchangePresenter.loadExchangeCenter(pageIndex);
                           }
                       }
                , recyclerView);
        goodsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The flag must equal the exact string True. The default empty string, or any
                // other value, sends the user to set a trade password and stops here.
                String setpsw = (String) PrefsUtil.get(PrefKeys.setpasswordKey, "");
                if (!setpsw.equals("True")) {
                    showToast("请先设置交易密码");
                    startActivity(new Intent(getActivity(), TranPSActivity.class));
                    return;
                }
                selectedGoods = (Goods.ProDataBean) adapter.getData().get(position);
                // Only state 1 goes on to the qualification request, with a loading indicator that
                // showQualification or showErrorMessage hides. Any other state only shows a toast.
                if (selectedGoods.getState() == 1) {
                    showLoading();
                    exchangePresenter.loadQualification(selectedGoods.getPEId());
                }
                else {
                    showToast("暂未开放");
                }
            }
        });
        requestGoods();
    }

    @Override
    protected void onDialogButtonClick(int id) {
        // The dialog is dismissed for every id. settingDialogId and inviteDialogId differ, so at
        // most one activity starts.
        dialog.dismiss();
        if (id == settingDialogId) {
            startActivity(new Intent(getContext(), SettingActivity.class));
        }
        if (id == inviteDialogId) {
            startActivity(new Intent(getContext(), QRCodeActivity.class));
        }
    }

    private void requestGoods() {
        exchangePresenter.loadExchangeCenter(pageIndex);
    }


    private void initBanner() {
        ArrayList<String> images = new ArrayList<>();
        // Collects image sources in list order, so banner position i maps back to bannerList entry
        // i in handleBannerJump.
        for (Goods.TakeTurnsDataBean bean : bannerList) {
            images.add(bean.getImgSrc());
        }

        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new BannerGlideImageLoader());
        //设置图片集合
        banner.setImages(images);
        // 设置是否自动轮播
        banner.isAutoPlay(true);
        //设置轮播间隔
        banner.setDelayTime(3000);
        //设置轮播样式
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                handleBannerJump(bannerList.get(position));
            }
        });
        banner.start();
    }

    private void handleBannerJump(Goods.TakeTurnsDataBean bean) {
        // Type 1 picks a local screen by page name: LuckyPage starts the web screen at once,
        // Notices opens the notice screen, and any other name does nothing. Type 2 passes the page
        // as urltag and the title as titletag to the in-app web screen. Type 3 opens the page in
        // an external browser, and other types are ignored.
        switch (bean.getJumpType()) {
            case 1:
                Intent intent = null;
                if(bean.getJumpPage().equals("LuckyPage")) {
                    startActivity(new Intent(getActivity(), WebActivity.class));
                }
                if(bean.getJumpPage().equals("Notices")) {
                    intent=new Intent(getActivity(), NoticeActivity.class);
                }
                if (intent != null) {
                    startActivity(intent);
                }
                break;
            case 2:
                Bundle bundle = new Bundle();
                bundle.putString("urltag", bean.getJumpPage());
                bundle.putString("titletag", bean.getTitle());
                intent = new Intent(getActivity(), TurnWebActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 3:
                AppUtils.openInBrowser(getActivity(), bean.getJumpPage());
                break;
        }
    }

    @Override
    public void showQualification(DhState data) {
        hideLoading();
        //未认证
        if (data.getIdState() == 0) {
            showDialog(getContext(), 0, "您还未实名认证", "立即认证", true, settingDialogId);
        }
        //未邀请2人
        else if (data.getSIRCount() < 2) {
            showDialog(getContext(), 0, "已实名受邀人少于2人", "立即邀请", true, inviteDialogId);
        }
        else {
            startProsActivity(selectedGoods,data.getEHFCount());
        }
    }
    /**
     * Only the one product name in the switch starts DhHfActivity, with the goods id and the
     * passed count as extras; any other name does nothing.
     */
    private void startProsActivity(Goods.ProDataBean bean,int eh) {
        switch (bean.getProName()) {
            case "话费充值":
                Intent intent = new Intent(getActivity(), DhHfActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", bean.getPEId());
                bundle.putInt("count", eh);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void setPresenter(ExchangeContract.ExchangePresenter presenter) {
        exchangePresenter=presenter;
    }

    @Override
    public void showTakeTurns(ArrayList<Goods.TakeTurnsDataBean> data) {
        // Each call replaces the list, then reconfigures and restarts the banner.
        bannerList=data;
        initBanner();
    }

    @Override
    public void showProData(ArrayList<Goods.ProDataBean> data) {
        goodsAdapter.addData(data);
        // An empty page goes to loadMoreEnd(true) and leaves pageIndex unchanged. A non-empty page
        // goes to loadMoreComplete() and advances pageIndex. For example, after pages 1 and 2 return
        // data, the next request is for page 3.
        if (data.size() == 0) {
            goodsAdapter.loadMoreEnd(true);
        } else {
            goodsAdapter.loadMoreComplete();
            pageIndex++;
        }
    }

    @Override
    public void showErrorMessage(String message) {
        // Hides the loading indicator so one shown by an item tap does not stay up when an error
        // is reported.
        hideLoading();
        showToast( message);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        // The record text and the record image open the same screen; ids with no case start
        // nothing.
        switch (view.getId()) {
            case R.id.ivask:
                intent = new Intent(getActivity(), QuestionActivity.class);
                break;
            case R.id.dhrecode:
            case R.id.ivrecode:
                intent = new Intent(getActivity(), DhRecodeActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, page pageIndex is requested and appended. After
        // pages 1 and 2 have loaded, this asks for page 3 rather than reloading page 1.
        if (isVisibleToUser) {
            requestGoods();
        }
    }
}
