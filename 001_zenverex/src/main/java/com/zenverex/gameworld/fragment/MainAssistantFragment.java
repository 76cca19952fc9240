/*
 * Shows a list of assistant tools under a swiping image banner, and both are built once when the
 * fragment's activity is created. Banner entries come from the application's cached BaseInfo top
 * list, and a click on one is bounds-checked and then handed to GeneralizeNavigator. The list
 * holds one hard-coded IAssistant whose action is a class name. Tapping its row starts that class,
 * or sends a logged-out user to LoginActivity instead when the action is MainActivity. Banner
 * auto-scroll runs only between onResume and onPause.
 */
package com.zenverex.gameworld.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.zenverex.gameworld.activity.LoginActivity;
import com.zenverex.gameworld.activity.MyApplication;
import com.zenverex.gameworld.entity.BaseInfo;
import com.zenverex.gameworld.entity.Generalize;
import com.zenverex.gameworld.request.GeneralizeNavigator;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.base.BaseFragment2;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.gwlibrary.view.convenientbanner.ConvenientBanner;
import com.zenverex.gwlibrary.view.convenientbanner.holder.CBViewHolderCreator;
import com.zenverex.gwlibrary.view.convenientbanner.holder.Holder;
import com.zenverex.gwlibrary.view.convenientbanner.listener.OnItemClickListener;
import com.zenverex.virtualtouchutil.MainActivity;
import com.zenverex.xtouch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own banner click listener, which is registered in onActivityCreated.
 */
public class MainAssistantFragment extends BaseFragment2 implements OnItemClickListener {

    @BindView(R.id.mListView)
    ListView mListView;

    /**
     * Filled from BaseInfo before it is passed to setPages, and onItemClick indexes into this same
     * list, so banner positions map directly onto its entries.
     */
    private List<Generalize> banners = new ArrayList<>();

    private ConvenientBanner convenientBanner;

    /**
     * Shared by reference with the adapter, so loadData appends here and then only has to notify
     * the adapter.
     */
    private List<IAssistant> iAssistants = new ArrayList<>();
    private AssistantAdapter adapter;

    @Override
    public int getContentViewResID() {
        return R.layout.fragment_main_assistant;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState, View v) {
        // A null BaseInfo, or a null or empty indextop list, leaves banners empty, and onItemClick
        // then opens nothing.
        BaseInfo baseinfo = ((MyApplication)
                getActivity().getApplication()).getBaseInfo();
        if (baseinfo!=null) {
            List<Generalize> topbanners = baseinfo.getIndextop();
            if (topbanners != null && topbanners.size() > 0) {
                banners.addAll(topbanners);
            }
        }
        // The adapter must exist before loadData runs, because loadData calls notifyDataSetChanged
        // on it.
        adapter = new AssistantAdapter(getActivity(), iAssistants);

        // Inflated with no parent, so the ListView supplies its layout params when the view is
        // added as a header.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.item_banner, null, false);

        convenientBanner = header.findViewById(R.id.convenientBanner);
        // Each banner page gets a fresh BannerImageHolderView over the banners list, and the two
        // indicator images are passed in the order the banner expects.
        convenientBanner.setPages(
                new CBViewHolderCreator<BannerImageHolderView>() {
                    @Override
                    public BannerImageHolderView createHolder() {
                        return new BannerImageHolderView();
                    }
                }, banners)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator,R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        convenientBanner.setOnItemClickListener(this);

        // The header is added before setAdapter, which older ListView versions required for header
        // views.
        mListView.addHeaderView(header);
        mListView.setAdapter(adapter);

        // Runs synchronously, so the single assistant row is present as soon as this method
        // returns.
        loadData();
    }

    private void loadData() {
        // getName and getDesc call getString each time the row binds, so the fragment must still
        // be attached when the adapter builds the view.
        iAssistants.add(new IAssistant() {
            @Override
            public String getName() {
                return getString(R.string.zenverex_virtual_util);
            }

            @Override
            public String getDesc() {
                return getString(R.string.zenverex_virtual_util_tips);
            }

            @Override
            public String getAction() {
                // The fully qualified class name serves both as the Intent target and as the key
                // that the row click compares to decide whether a login check applies.
                return MainActivity.class.getName();
            }

            @Override
            public int getIcon() {
                return R.mipmap.handler_icon;
            }
        });

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // Pages turn every 3000 ms, and the matching stopTurning in onPause keeps the banner still
        // while the fragment is not resumed.
        convenientBanner.startTurning(3000);
        super.onResume();
    }

    @Override
    public void onPause() {
        convenientBanner.stopTurning();
        super.onPause();
    }

    @Override
    public void onItemClick(int position) {
        // Guards an empty list and any position past the end. For example, with 2 banners,
        // position 2 returns without navigating.
        if (banners.size() <= 0)
            return;
        if (position > banners.size() - 1)
            return;
        Generalize module = banners.get(position);

        GeneralizeNavigator.navigate(getActivity(),module);
    }

    /**
     * The banner calls createView for each page, and UpdateUI then loads that page's image into
     * the view stored here.
     */
    public class BannerImageHolderView implements Holder<Generalize> {
        private SimpleDraweeView imageView;

        @Override
        public View createView(Context context) {
            imageView = new SimpleDraweeView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, final Generalize module) {
            // String concatenation hands Uri.parse a non-null string even when getIcon returns
            // null.
            AbstractDraweeController ctrler = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse("" + module.getIcon()))
                    .setControllerListener(new ControllerListener<ImageInfo>() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {

                        }

                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            // Sizes the banner to the loaded image's pixel height only while the
                            // banner has no height yet. For example, if the first image is 400 px
                            // tall and the banner height is 0, the layout height becomes 400, and
                            // later images leave it unchanged.
                            int imageHeight = imageInfo.getHeight();
                            if(convenientBanner.getHeight()<=0) {
                                ViewGroup.LayoutParams params = convenientBanner.getLayoutParams();
                                params.height = imageHeight;
                                convenientBanner.setLayoutParams(params);
                            }
                        }

                        @Override
                        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {

                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {

                        }

                        @Override
                        public void onRelease(String id) {

                        }
                    })
                    .build();
            imageView.setController(ctrler);
        }

    }

    /**
     * Plain adapter over the fragment's iAssistants list, in which each row position doubles as
     * its id.
     */
    private class AssistantAdapter extends BaseAdapter {

        private Context context;
        private List<IAssistant> iAssistants;

        public AssistantAdapter(Context context, List<IAssistant> iAssistants) {
            this.iAssistants = iAssistants;
            this.context = context;
        }

        @Override
        public int getCount() {
            return iAssistants.size();
        }

        @Override
        public Object getItem(int i) {
            return iAssistants.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated from item_assistant on every call.
            view = LayoutInflater.from(context).inflate(R.layout.item_assistant, null, false);

            TextView taskNameTv = view.findViewById(R.id.task_name_tv);
            TextView descTv = view.findViewById(R.id.desc_layout);
            SimpleDraweeView icon = view.findViewById(cn.smssdk.R.id.icon);
            view.findViewById(R.id.action_btn);

            final IAssistant iAssistant = iAssistants.get(i);

            taskNameTv.setText(iAssistant.getName());
            descTv.setText(iAssistant.getDesc());

            icon.setImageURI(Uri.parse("res://" + context.getPackageName()+"/"+ iAssistant.getIcon()));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The target defaults to the assistant's class. For MainActivity without a
                    // login, the target is replaced by LoginActivity with WIZARDLOGIN_STATE set to
                    // true, and a toast explains why.
                    intent.setClassName(getActivity(),iAssistant.getAction());
                    if (iAssistant.getAction().equals(MainActivity.class.getName())) {
                        if (!AccountData.getInstance(getActivity()).isLoggedIn()) {
                            intent.setClass(getActivity(), LoginActivity.class);
                            intent.putExtra("WIZARDLOGIN_STATE", true);
                            ToastUtils.show(getActivity(), R.string.assistant_login_tips);
                        }
                    }
                    getActivity().startActivity(intent);
                }
            });
            return view;
        }

    }

    private interface IAssistant {

        String getName();

        String getDesc();

        String getAction();

        int getIcon();
    }

}
