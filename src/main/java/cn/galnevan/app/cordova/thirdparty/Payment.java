/*
 * Routes a payment request to a channel chosen by a key and reports which channels the device can
 * use. The static map is filled once with the two channels when the class loads, and lookup,
 * listing and dispatch all read it. doPayment looks up the channel and checks that it is enabled.
 * It then either hands over the pay info and listener, or reports failure through the listener.
 */
package cn.galnevan.app.cordova.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.galnevan.app.cordova.thirdparty.payment.AlipayChannel;
import cn.galnevan.app.cordova.thirdparty.payment.PayStatusListener;
import cn.galnevan.app.cordova.thirdparty.payment.PaymentChannel;
import cn.galnevan.app.cordova.thirdparty.payment.WXPayChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.LOG;

public class Payment {
    public static final String TAG = "Payment";

    public static final String CHANNEL_WEIXIN = "WXPAY";
    public static final String CHANNEL_ALIPAY = "ALIPAY";
    /**
     * Keyed by CHANNEL_WEIXIN and CHANNEL_ALIPAY; any other key, null included, gets null from
     * getPaymentChannel.
     */
    static Map<String, PaymentChannel> paymentChannelMap = new HashMap<String, PaymentChannel>();

    static {
        paymentChannelMap.put(CHANNEL_WEIXIN, new WXPayChannel());
        paymentChannelMap.put(CHANNEL_ALIPAY, new AlipayChannel());
    }

    protected static PaymentChannel getPaymentChannel(String channel) {
        return paymentChannelMap.get(channel);
    }

    /**
     * Collects the keys whose channel reports itself enabled for the context. The list is empty if
     * none are enabled, and its order follows HashMap iteration, so it is not fixed.
     */
    public static List<String> getPaymentSupportList(Context context) {
        List<String> list = new ArrayList<String>();
        for (Map.Entry<String, PaymentChannel> entry : paymentChannelMap.entrySet()) {
            if (entry.getValue().isEnable(context))
                list.add(entry.getKey());
        }
        return list;
    }

    public static void doPayment(Activity activity, String payment, String payinfo, PayStatusListener listener) {
        PaymentChannel channel = getPaymentChannel(payment);
        if (channel != null) {
            if (channel.isEnable(activity)) {
                channel.doPayment(activity, payinfo, listener);
            } else {
                // The listener is told first, then the channel's warning text is shown as a toast.
                // The toast goes through runOnUiThread because callers may run this on a worker
                // thread, as ThirdPartyPlugin does.
                if (listener != null) {
                    listener.onFailure("PAYMENT_FAILURE", "支付失败");
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, channel.getDisableWarning(activity), Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            // An unknown key fails with PAYMENT_UNKNOWN_CHANNEL, and the key is echoed in the
            // message and the log.
            if (listener != null) {
                listener.onFailure("PAYMENT_UNKNOWN_CHANNEL", "不支持的支付方式:" + payment);
            }
            LOG.d(TAG, "pay channel not found :%s", payment);
        }
    }
}
