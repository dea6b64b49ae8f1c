/*
 * Shows one drug's instruction page, using the product object and the image and brand extras
 * passed in the intent. The header fields (name, spec, category, company, picture) are filled from
 * the intent right away. The full instruction text comes from the server: the product id is put
 * into a specification URL and loaded into a WebView. If that page fails to load, the WebView body
 * is replaced with a short error text.
 */
package com.neusoft.ihrss.shandong.linyi.store.drugdetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.utils.StrUtil;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiActivity;
import com.neusoft.ihrss.shandong.linyi.function.actionbar.SiActionBar;
import com.neusoft.ihrss.shandong.linyi.function.drugdetail.data.ProductSimpleEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 文件描述：药品说明书展示
 *
 */
public class DrugInstructionsActivity extends SiActivity {
    /**
     * Instruction images are cached on disk only, not in memory, with placeholder drawables for
     * loading, empty URIs and failures.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.drug_image_default).showImageForEmptyUri(R.drawable.drug_image_error)
            .showImageOnFail(R.drawable.drug_image_error).cacheInMemory(false).cacheOnDisk(true)
            .considerExifParams(true).build();

    /** 药品id */
    private String drugItemID;
    /** 药品详细信息 */
    private ProductSimpleEntity drugDetatilData;
    private String drugDetailName;
    private ImageView imageViewDrugInstructions;
    private TextView textViewDrugName;
    private TextView textViewDrugCompany;
    private TextView textViewDrugType;
    private TextView textViewDrugSpec;
    private WebView webViewDrugInstructions;

    /**
     * 文件描述：重写的onCreate函数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_druginstructions);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        imageViewDrugInstructions = (ImageView) findViewById(R.id.imageViewDrugInstructions);
        textViewDrugName = (TextView) findViewById(R.id.textViewDrugName);
        textViewDrugCompany = (TextView) findViewById(R.id.textViewDrugCompany);
        textViewDrugType = (TextView) findViewById(R.id.textViewDrugType);
        textViewDrugSpec = (TextView) findViewById(R.id.textViewDrugSpec);
        webViewDrugInstructions = (WebView) findViewById(R.id.webViewDrugInstructions);
    }

    @Override
    protected void initData() {
        getIntentData();
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }, getResources().getString(R.string.activity_drugdetail_instructions));
    }

    @Override
    protected void initEvent() {

    }

    /**
     * 获取Intent数据（药品Id及详细信息）并展示. <br>
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Nothing is displayed or loaded unless the "DrugItemID" extra is present; its value is
        // only null-checked here.
        drugItemID = intent.getStringExtra("DrugItemID");
        if (drugItemID != null) {
            // The "data" extra must hold a ProductSimpleEntity, since the fields read next come
            // from it.
            drugDetatilData = (ProductSimpleEntity) intent.getSerializableExtra("data");
            drugDetailName = drugDetatilData.getName();
            textViewDrugName.setText(drugDetatilData.getFullname());
            // Specification and packing are joined with a space; for example "10mg" and "24
            // tablets" give "10mg 24 tablets", while packing alone gives " 24 tablets".
            String product_spec = "";
            if (StrUtil.isNotEmpty(drugDetatilData.getSpecification_value())) {
                product_spec = product_spec + drugDetatilData.getSpecification_value();
            }
            if (StrUtil.isNotEmpty(drugDetatilData.getPacking())) {
                product_spec = product_spec + " " + drugDetatilData.getPacking();
            }
            textViewDrugSpec.setText(product_spec);
            String category_name = drugDetatilData.getCategory_name();
            // An empty category shows as a blank field.
            textViewDrugType.setText(StrUtil.isNotEmpty(category_name) ? category_name : "");
            textViewDrugCompany.setText(intent.getStringExtra("DrugBrandName"));
            String imageUrl = HttpHelper.loadImageHttpUrlString(this,
                    intent.getStringExtra("DrugDetailImage"));
            ImageLoader.getInstance().displayImage(imageUrl, imageViewDrugInstructions, options);
            // 药品的详细信息
            getSpec();
        }
    }

    private void getSpec() {
        // The placeholder is filled by plain string replacement; product id 42 gives
        // ".../merchandise/product/42/specification.ch" after the store base URL.
        String url = HttpHelper.loadStoreHttpUrl(this) + "/merchandise/product/{productid}/specification.ch".replace("{productid}", String
                .valueOf(drugDetatilData.getProductid()));
        // 赋值给url
        loadingWeb(webViewDrugInstructions, url);
    }

    // WebView加载url
    @SuppressLint("SetJavaScriptEnabled")
    private void loadingWeb(WebView webView, String url) {

        WebSettings settings = webView.getSettings();
        // Wide viewport together with overview mode fits the page to the screen width, and the
        // built-in controls allow zooming.
        settings.setUseWideViewPort(true);// 设定支持viewport
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);

        settings.setSupportZoom(true);// 设定支持缩放
        // JavaScript must be on, because the error handler writes its message through a
        // javascript: URL.
        settings.setJavaScriptEnabled(true); // 设置能够js
        settings.setDefaultTextEncodingName("UTF-8");
        // 重载WebViewClient类里面的方法
        webView.setWebViewClient(new drugWebViewClient());
        webView.loadUrl(url);
    }

    class drugWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Replaces whatever the page showed with a fixed error message by setting the body's
            // innerHTML.
            view.loadUrl("javascript:document.body.innerHTML=\"" + "数据读取错误!" + "\"");
        }

        // 打开新连接开始
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        // 重写加载完成
        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    // 网络请求接口
    interface FetchMoreDetail {
        /**
         * Declares a Retrofit POST on the same specification path, with the product id filling
         * {productid} and the body returned as a String.
         */
        @POST("/merchandise/product/{productid}/specification.ch")
        void getSpec(@Path("productid") String productId, NCallback<String> callback);

    }

}
