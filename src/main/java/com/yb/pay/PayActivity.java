/*
 * Checkout screen. onCreate reads goods_id, goods_name and goods_price from the launching intent,
 * builds the order, shows the name, the price and a struck-through doubled price, and scales the
 * panel to the display's short side. onClick switches between the two payment choices held in
 * payType, and on confirm hands payType and the order to PayEntryManager.startPay. The close
 * button first calls a static payBtnClose hook found by reflection, then leaves without animation.
 */
package com.yb.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.yb.adsdk.R;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polysdk.UnclockSplashManager;
import com.yb.adsdk.polyutils.EnumUtil;
import com.yb.adsdk.polyutils.LogUtil;
import com.yb.adsdk.polyutils.UIUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import ybad.AdInfoBuilder;
import ybad.PayEntryManager;

public class PayActivity extends Activity implements View.OnClickListener {
    public View closeButton, payPanel;
    public ImageView aliPayCheck, wxPayCheck;
    /**
     * Starts as WeChatH5 in onCreate and changes only through the two payment buttons.
     */
    public EnumUtil.PayType payType;
    /**
     * Set from the display size in onCreate; both stay 0 if the window service is unavailable.
     */
    public int longSide, shortSide;
    public AdInfoBuilder order;


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnAliPay) {
            aliPayCheck.setImageResource(R.drawable.pay_btn_s);
            wxPayCheck.setImageResource(R.drawable.pay_btn_n);
            payType = EnumUtil.PayType.AliPayH5;
        } else if (id == R.id.btnWxPay) {
            aliPayCheck.setImageResource(R.drawable.pay_btn_n);
            wxPayCheck.setImageResource(R.drawable.pay_btn_s);
            payType = EnumUtil.PayType.WeChatH5;
        } else if (id == R.id.btnConfirm) {
            try {
                // If either call throws, the stack trace is printed and finish is skipped, so the
                // screen stays open for another try.
                UnclockSplashManager.IsPay();
                PayEntryManager.startPay(payType, order);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.agreement) {//点击充值协议
            Uri uri = Uri.parse(InitManager.USER_AGREEMENT_URL);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Started from the activity returned by SDKBridge rather than from this one.
            SDKBridge.getUnityPlayerActivity().startActivity(intent);
        } else if (id == R.id.btn_close) {
            try {
                // The class is looked up by name, so the screen still works when it is absent.
                // ClassNotFoundException is only logged and the other reflection errors are
                // printed, so closing always reaches finish.
                Class<?> HCompat = Class.forName("com.mobbanana.host.HCompat");
                Method m3 = HCompat.getMethod("payBtnClose");
                m3.invoke(null);
                LogUtil.d("h--关闭调用反射方法", "com.mobbanana.host.HCompat::payBtnClose");
            } catch (ClassNotFoundException e) {
                LogUtil.d("h--com.mobbanana.host.HCompat::payBtnClose方法不存在");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            finish();
            overridePendingTransition(0,0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come before setContentView, which fixes the window's features; requesting a feature
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yl_activity_pay);
        closeButton = findViewById(R.id.btn_close);
        payPanel = findViewById(R.id.yl_pay_panel);
        aliPayCheck = (ImageView) findViewById(R.id.bg_xuanze_ali);
        wxPayCheck = (ImageView) findViewById(R.id.bg_xuanze_wx);
        for (int clickId : new int[]{R.id.btnAliPay, R.id.btnWxPay, R.id.btnConfirm, R.id.agreement, R.id.btn_close}) {
            findViewById(clickId).setOnClickListener(this);
        }
        wxPayCheck.setImageResource(R.drawable.pay_btn_s);
        payType = EnumUtil.PayType.WeChatH5;
        TextView goodsName = (TextView) findViewById(R.id.yl_text_goods_name);
        TextView goodsPrice = (TextView) findViewById(R.id.yl_text_goods_price);
        TextView goodsHighPrice = (TextView) findViewById(R.id.yl_text_goods_high_price);
        TextPaint textPaint = goodsHighPrice.getPaint();
        textPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        Intent intent = this.getIntent();
        String id = intent.getStringExtra("goods_id");
        String name = intent.getStringExtra("goods_name");
        String price = intent.getStringExtra("goods_price");
        // A null or non-numeric goods_price throws here and onCreate fails. A price of "6" gives
        // 12.0, shown as "12.0" with no currency sign.
        double highPrice = Double.parseDouble(price) * 2;
        // The goods id goes into the title, the name into the description and the price string
        // into the icon URL field of the order later passed to startPay.
        order = new AdInfoBuilder()
                .setAdTitle(id)
                .setAdDesc(name)
                .setIconUrl(price);
        goodsName.setText(intent.getStringExtra("goods_name"));
        goodsPrice.setText("¥" + price);
        goodsHighPrice.setText(String.valueOf(highPrice));
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            if (width > height) {
                longSide = width;
                shortSide = height;
            } else {
                longSide = height;
                shortSide = width;
            }
        }
        // The panel is scaled against a baseline of 420 for the short side as converted by px2dip.
        // A result of 360 gives about 0.857, and 840 gives 2.0.
        float scale = UIUtils.px2dip(this, shortSide) / 420f;
        payPanel.setScaleX(scale);
        payPanel.setScaleY(scale);
    }
}
