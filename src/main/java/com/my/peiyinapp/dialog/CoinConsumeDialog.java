/*
 * Sells the unlock of a work's paid feature for coins: the caller sets the work, the price and a
 * listener, then shows the dialog. OK closes the dialog and asks CoinConsumeHelper to take the
 * coins; when they are taken the work is marked purchased, saved through TtsDbHelper and handed to
 * the listener. setData and setCoins must run before OK is pressed, since the click reads both
 * fields.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDbHelper;
import com.my.peiyinapp.payment.consume.CoinConsumeHelper;
import com.my.peiyinapp.payment.consume.ConsumeCallback;

/**
 * Offers a paid feature of a work for coins. Once the coins are taken the work counts as bought
 * and the listener gets it.
 */
public class CoinConsumeDialog extends Dialog {

    public interface ConsumeListener {
        void onSelected(TTSData data);
    }

    private TTSData data;
    private int coins;
    private ConsumeListener listener;

    public CoinConsumeDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_coin_consume);
        findViewById(R.id.cancel_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.ok_tv).setOnClickListener(v -> {
            dismiss();
            CoinConsumeHelper.getInstance(getContext()).consumeCoins(data, coins, "循环播放", CoinConsumeHelper.CODE_1, new ConsumeCallback() {
                @Override
                public void onConsumed() {
                    // Set before the database write so the stored row records the purchase, and
                    // the listener gets the same updated object.
                    data.mp3Purchased = true;
                    TtsDbHelper.getInstance(getContext()).update(data);
                    if (listener != null) {
                        listener.onSelected(data);
                    }
                }

                // A cancelled deduction changes nothing: the work stays unbought and the listener
                // is not called.
                @Override
                public void onCancelled() {
                }
            });
        });
    }

    public void setData(TTSData data) {
        this.data = data;
    }

    public void setCoins(int coins) {
        // Also rewrites the prompt text, e.g. 20 gives "使用20金币解锁此功能".
        this.coins = coins;
        ((TextView) findViewById(R.id.content_tv)).setText(String.format("使用%d金币解锁此功能", coins));
    }

    public void setListener(ConsumeListener listener) {
        this.listener = listener;
    }
}
