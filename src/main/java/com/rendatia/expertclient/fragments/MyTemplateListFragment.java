/*
 * Loads a list of templates of one type from the server and shows each one with an image, a name
 * and a description. The type code is chosen once in onCreate from the title argument. Both the
 * first load and pull-to-refresh go through loadFragmentData, which hands the parsed list to the
 * inner adapter. Tapping a row opens the template detail screen with that template's id, name and
 * type.
 */
package com.rendatia.expertclient.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendatia.expertclient.activity.im.doctor.MyTemplateDetailActivity;
import com.rendatia.expertclient.component.pullrefreshListview.PullToRefreshListView;
import com.rendatia.expertclient.constant.NetLayerConfigParams;
import com.rendatia.expertclient.helper.RequestParamsHelper;
import com.rendatia.expertclient.http.ReturnInfo;
import com.rendatia.expertclient.model.mypage.MyTemplate;
import com.rendatia.expertclient.utils.Config;
import com.rendatia.im.doctor.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MyTemplateListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final String DATA = "data";
    /**
     * This empty string is the argument key that onCreate reads the title from, so callers must
     * store the title under it.
     */
    public static final String NAME = "";
    public static final String TYPENAME = "typename";
    private PullToRefreshListView listView;
    private RelativeLayout loading;
    private List<MyTemplate> mList;
    private String mTitle;
    private TemplateAdapter mAdapter;
    private View view;
    private String templateType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title argument must be present, because equals is called on it. The exact title "保健"
        // selects type code 6, and any other title selects 5.
        mTitle = getArguments().getString(NAME);
        if (mTitle.equals("保健")) {
            templateType = "6";

        } else {
            templateType = "5";

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.my_template_fragment, container, false);
        loading = (RelativeLayout) view.findViewById(R.id.loading_view);
        listView = (PullToRefreshListView) view.findViewById(R.id.news_listview);
        initView();
        // Both the first load and a pull-to-refresh call loadFragmentData with an empty keyword
        // and the same templateType.
        loadData(templateType);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFragmentData("", templateType);
            }
        });
        return view;
    }

    private void initView() {
        mAdapter = new TemplateAdapter(getActivity(), new ArrayList<MyTemplate>());
        listView.setAdapter(mAdapter);
    }

    private void loadData(String templateType) {
        loadFragmentData("", templateType);
    }

    /**
     * Despite the name, this method and appendEducationData both replace the adapter's whole list
     * through refresh rather than adding to it. A null list is ignored.
     */
    public void appendNewData(List<MyTemplate> newData) {
        mAdapter.refresh(newData);
    }

    public void appendEducationData(List<MyTemplate> newData) {
        mAdapter.refresh(newData);
    }

  
    private void loadFragmentData(String keyWords, String templateType) {

        showLoading(loading);
        // Every callback path hides the loading view and calls onRefreshComplete, so a
        // pull-to-refresh never stays stuck in its refreshing state.
        mAsyncHttpClient.post(getActivity(), NetLayerConfigParams.BASE_URL, null, RequestParamsHelper
                .getMyTemplateList(keyWords, templateType),
                NetLayerConfigParams.CONTENT_TYPE, new BaseHttpResponseHandler(ReturnInfo.class) {
                    @Override
                    protected void onSuccess(int statusCode, ReturnInfo response) {
                        if (response == null) {
                            hideLoading(loading);
                            listView.onRefreshComplete();
                        } else {
                            if (Config.DEBUG_MODE) {
                                Log.d("http_success", response.mainData);
                            }
                            Gson gson = new Gson();
                            // mainData is parsed as a JSON array of MyTemplate through a
                            // TypeToken. If the result is null, refresh ignores it and the
                            // previous rows stay visible.
                            mList = gson.fromJson(response.mainData, new TypeToken<List<MyTemplate>>() {
                            }.getType());
                            mAdapter.refresh(mList);
                            hideLoading(loading);
                            listView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onErrorCodeError(int errorCode, String errorMsg) {
                        super.onErrorCodeError(errorCode, errorMsg);
                        hideLoading(loading);
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onHttpError(int errorCode, String errorMsg) {
                        super.onHttpError(errorCode, errorMsg);
                        hideLoading(loading);
                        listView.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), MyTemplateDetailActivity.class);
        // The item is looked up through the parent rather than by indexing mList, so the position
        // is resolved by whatever adapter the list view actually holds.
        MyTemplate entity = (MyTemplate) parent.getItemAtPosition(position);
        intent.putExtra("TEMPLATEID", entity.getId());
        intent.putExtra("TEMPLATENAME", entity.getName());
        intent.putExtra("TEMPLATETYPE", entity.getType());
        getActivity().startActivity(intent);

    }

    private void showLoading(RelativeLayout loading) {
        loading.setVisibility(View.VISIBLE);
    }

    private void hideLoading(RelativeLayout loading) {
        loading.setVisibility(View.GONE);
    }

    /**
     * Holds a reference to the list it was given, not a copy. getCount and getItem treat a null
     * list as empty.
     */
    private class TemplateAdapter extends BaseAdapter {
        private ImageLoader imageLoader;
        private DisplayImageOptions options;
        private LayoutInflater inflater;
        private List<MyTemplate> templateList;
        private MyTemplate mTemplate;
        private Context mContext;

        public TemplateAdapter(Context applicationContext, List<MyTemplate> data) {
            this.mContext = applicationContext;
            inflater = LayoutInflater.from(mContext);
            templateList = data;
            setChangeData();
        }

        /**
         * A null list is ignored. Otherwise the reference is swapped and the list view is told to
         * redraw.
         */
        public void refresh(List<MyTemplate> data) {
            if (data == null) {
            } else {
                templateList = data;
                notifyDataSetChanged();
            }
        }

        /**
         * Builds the shared options for decoding and showing images. Each image is decoded at half
         * width and half height, which is a quarter of the pixels, in RGB_565. Images are cached
         * on disk but not in memory, and loading starts after 200 ms. The empty_photo drawable is
         * shown while loading, for an empty URI and on failure.
         */
        private void setChangeData() {
            // 设置图片loader
            imageLoader = ImageLoader.getInstance();
            // 图片加载显示属性
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;

            opt.inPurgeable = true;
            opt.inInputShareable = true;

            opt.inSampleSize = 2;
            options = new DisplayImageOptions.Builder().showStubImage(R.drawable.empty_photo)
                    .showImageForEmptyUri(R.drawable.empty_photo).showImageOnFail(R.drawable.empty_photo)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
                    .delayBeforeLoading(200).decodingOptions(opt).cacheOnDisc(true).build();
        }

        @Override
        public int getCount() {

            return templateList == null ? 0 : templateList.size();
        }

        @Override
        public Object getItem(int position) {
            return templateList == null ? null : templateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they do not identify a template across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            mTemplate = (MyTemplate) templateList.get(position);
            ViewHolder holder;
            // Rows are inflated only when no recycled view is offered. Recycled rows reuse the
            // ViewHolder stored in their tag, which skips the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.mytemplate_item, null);
                holder.healthEduImage = (ImageView) convertView.findViewById(R.id.iv_news_item_icon);
                holder.healthEduTitle = (TextView) convertView.findViewById(R.id.news_title);
                holder.healthEduDate = (TextView) convertView.findViewById(R.id.news_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            imageLoader.displayImage(templateList.get(position).getTemplateImagepath(),
                    holder.healthEduImage, options);
            holder.healthEduTitle.setText(templateList.get(position).getName());
            // The field named as a date actually shows the template's description.
            holder.healthEduDate.setText(templateList.get(position).getDescription());

            return convertView;
        }

        class ViewHolder {
            ImageView healthEduImage;
            TextView healthEduTitle;
            TextView healthEduDate;
            TextView healthEduCategory;
        }
    }
}
